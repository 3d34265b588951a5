/*
 * Callback that asks the activity to seek by -10_000L, passing seekFlash along, then increments
 * stamp so Compose readers of it see a change.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SeekBackAction(
    private val activity: VodPlayerActivity,
    private val seekFlash: MutableState<String?>,
    private val stamp: MutableIntState
) : () -> Unit {
    override fun invoke() {
        activity.seek(seekFlash, -10_000L)
        stamp.intValue++
    }
}
