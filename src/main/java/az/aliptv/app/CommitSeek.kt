/*
 * Finishes a scrub: it moves the player to the chosen position, stores that position in the
 * position state, and clears the drag preview.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class CommitSeek(
  private val activity: VodPlayerActivity,
  private val pos: MutableLongState,
  private val drag: MutableState<Long?>,
) : (Long) -> Unit {
  override fun invoke(v: Long) {
    activity.player.seekTo(v); pos.longValue = v; drag.value = null
  }
}
