/*
 * Callback that clears locked, sets ui to true and increments stamp; Compose readers of these
 * three states see the new values when they recompose.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class UnlockControls(
    private val locked: MutableState<Boolean>,
    private val ui: MutableState<Boolean>,
    private val stamp: MutableIntState
) : () -> Unit {
    override fun invoke() {
        locked.value = false
        ui.value = true
        stamp.intValue++
    }
}
