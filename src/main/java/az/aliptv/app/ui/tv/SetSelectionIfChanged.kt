/*
 * Writes the index to the selection state only when it differs, which skips a redundant state
 * write.
 */
package az.aliptv.app.ui.tv

import androidx.compose.runtime.MutableIntState

private class SetSelectionIfChanged(private val index: Int, private val sel: MutableIntState) : () -> Unit {
    override fun invoke() { val cur = sel.intValue; val t = index; if (cur != t) { sel.intValue = t } }
}
