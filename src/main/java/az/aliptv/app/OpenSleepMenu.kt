/*
 * Sets the shared dialog key to "sleep"; CloseDialog resets it to null.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class OpenSleepMenu(
  private val dlg: MutableState<String?>,
) : () -> Unit {
  override fun invoke() { dlg.value = "sleep" }
}
