/*
 * Sets the shared selection state to a fixed index when invoked.
 */
package az.aliptv.app.ui.tv

import androidx.compose.runtime.MutableIntState

private class SetSelection(private val index: Int, private val sel: MutableIntState) : () -> Unit {
    override fun invoke() { sel.intValue = index }
}
