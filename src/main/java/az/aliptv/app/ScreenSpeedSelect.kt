/*
 * Callback that stores speed s in the state, passes the same s to the activity's player through
 * setPlaybackSpeed, and then sets the dialog state to null.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class ScreenSpeedSelect(
    private val s: Float,
    private val activity: VodPlayerActivity,
    private val speed: MutableFloatState,
    private val dlg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() { speed.floatValue = s; activity.player.setPlaybackSpeed(s); dlg.value = null }
}
