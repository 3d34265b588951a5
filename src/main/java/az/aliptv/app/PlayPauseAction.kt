/*
 * Pauses if the player is playing and plays otherwise, then increments the shared stamp.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState

internal class PlayPauseAction(
  private val activity: VodPlayerActivity,
  private val stamp: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    if (activity.player.isPlaying) activity.player.pause() else activity.player.play()
    stamp.intValue++
  }
}
