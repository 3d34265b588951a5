/*
 * Callback that sets the sleep deadline m minutes from the current time, sets the dialog state to
 * null and puts a notice into the HUD.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

class ScreenSleepTimer(
    private val m: Int,
    private val sleepAt: MutableLongState,
    private val dlg: MutableState<String?>,
    private val hud: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // m * 60_000L is computed as a Long, so with m = 30 the deadline is the current time plus
        // 1,800,000 ms.
        sleepAt.longValue = System.currentTimeMillis() + m * 60_000L; dlg.value = null; hud.value = "☾ ${m} dəqiqədən sonra dayanacaq"
    }
}
