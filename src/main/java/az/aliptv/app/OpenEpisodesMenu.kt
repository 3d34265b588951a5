/*
 * Sets the shared dialog key to "episodes"; CloseDialog resets it to null.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class OpenEpisodesMenu(
  private val dlg: MutableState<String?>,
) : () -> Unit {
  override fun invoke() { dlg.value = "episodes" }
}
