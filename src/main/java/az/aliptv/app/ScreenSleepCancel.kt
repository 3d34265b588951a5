/*
 * Callback that sets the sleep deadline back to 0L, clears the sleep-end flag and sets the dialog
 * state to null, all in one call.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

class ScreenSleepCancel(
    private val sleepAt: MutableLongState,
    private val sleepEnd: MutableState<Boolean>,
    private val dlg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() { sleepAt.longValue = 0L; sleepEnd.value = false; dlg.value = null }
}
