/*
 * Suspends for 1100 ms and then clears the HUD text; if the text is already null it returns at
 * once.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun screenHudAutoHide(hud: MutableState<String?>) {
    if (hud.value != null) { delay(1100); hud.value = null }
}
