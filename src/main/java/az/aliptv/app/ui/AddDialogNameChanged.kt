/*
 * Text-change callback that writes each edited value into the shared name state.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.MutableState

internal class AddDialogNameChanged(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
