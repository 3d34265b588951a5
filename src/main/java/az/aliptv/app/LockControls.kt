/*
 * Locks the controls and hides the UI; locked blocks double-tap seeks and HUD drags.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class LockControls(
  private val locked: MutableState<Boolean>,
  private val ui: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() { locked.value = true; ui.value = false }
}
