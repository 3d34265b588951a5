/*
 * Suspends for 700 ms and then clears the seek flash text; if it is already null it returns at
 * once.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun screenSeekFlashAutoHide(seekFlash: MutableState<String?>) {
    if (seekFlash.value != null) { delay(700); seekFlash.value = null }
}
