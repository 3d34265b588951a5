package az.aliptv.app

import androidx.compose.runtime.MutableState

/**
 * Closes whichever dialog is open by setting dlg to null.
 */
class ScreenDialogClearEight(private val dlg: MutableState<String?>) : () -> Unit {
    override fun invoke() { dlg.value = null }
}
