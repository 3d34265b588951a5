/*
 * Callback with no arguments that puts "episodes" into the shared dialog state, replacing any
 * earlier value.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

class ScreenDialogEpisodes(private val dlg: MutableState<String?>) : () -> Unit {
    override fun invoke() { dlg.value = "episodes" }
}
