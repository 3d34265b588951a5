/*
 * Text-change callback that writes each new value into the shared link state.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.MutableState

internal class AddDialogLinkChanged(
    private val link: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        link.value = it
    }
}
