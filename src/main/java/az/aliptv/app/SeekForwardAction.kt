/*
 * Seeks 10 seconds forward through the activity, passing along the seek-flash state, then
 * increments the shared stamp, as single taps do.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SeekForwardAction(
  private val activity: VodPlayerActivity,
  private val seekFlash: MutableState<String?>,
  private val stamp: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    activity.seek(seekFlash, 10_000L)
    stamp.intValue++
  }
}
