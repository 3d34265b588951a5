/*
 * Copies the current resize mode from state into the PlayerView on every invocation.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.media3.ui.PlayerView

internal class ResizeModeApply(
  private val resize: MutableIntState,
) : (PlayerView) -> Unit {
  override fun invoke(view: PlayerView) { view.resizeMode = resize.intValue }
}
