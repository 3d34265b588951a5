/*
 * Callback that stores the value m in the resize state and then sets the dialog state to null, so
 * one choice both applies m and closes the dialog.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ScreenResizeSelect(
    private val m: Int,
    private val resize: MutableIntState,
    private val dlg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() { resize.intValue = m; dlg.value = null }
}
