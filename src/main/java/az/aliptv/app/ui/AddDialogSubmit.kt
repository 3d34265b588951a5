package az.aliptv.app.ui

import androidx.compose.runtime.MutableState

/** Add dialog confirm: passes the entered name and link to the view model. */
internal class AddDialogSubmit(
    private val vm: HomeVM,
    private val onDismiss: () -> Unit,
    private val name: MutableState<String>,
    private val link: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // onDismiss is handed to addUrl rather than called here, so addUrl decides when the dialog
        // closes.
        vm.addUrl(name.value, link.value, onDismiss)
    }
}
