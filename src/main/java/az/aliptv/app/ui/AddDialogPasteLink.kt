/*
 * Paste action that replaces the link state with the trimmed clipboard text, or with an empty
 * string when the clipboard holds no text.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

internal class AddDialogPasteLink(
    private val clipboard: ClipboardManager,
    private val link: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        link.value = clipboard.getText()?.text?.trim() ?: ""
    }
}
