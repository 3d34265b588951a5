/*
 * Resets the shared dialog key to null, closing whichever menu it named.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class CloseDialog(
  private val dlg: MutableState<String?>,
) : () -> Unit {
  override fun invoke() { dlg.value = null }
}
