/*
 * Sets the shared dialog key to "aspect"; CloseDialog resets it to null.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class OpenAspectMenu(
  private val dlg: MutableState<String?>,
) : () -> Unit {
  override fun invoke() { dlg.value = "aspect" }
}
