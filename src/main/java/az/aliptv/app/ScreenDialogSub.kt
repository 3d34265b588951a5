/*
 * Callback with no arguments that puts "sub" into the shared dialog state, replacing any earlier
 * value.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

class ScreenDialogSub(private val dlg: MutableState<String?>) : () -> Unit {
    override fun invoke() { dlg.value = "sub" }
}
