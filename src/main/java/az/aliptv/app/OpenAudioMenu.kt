/*
 * Sets the shared dialog key to "audio"; CloseDialog resets it to null.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class OpenAudioMenu(
  private val dlg: MutableState<String?>,
) : () -> Unit {
  override fun invoke() { dlg.value = "audio" }
}
