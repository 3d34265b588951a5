/*
 * Sets the shared dialog key to "sub"; CloseDialog resets it to null.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class OpenSubtitleMenu(
  private val dlg: MutableState<String?>,
) : () -> Unit {
  override fun invoke() { dlg.value = "sub" }
}
