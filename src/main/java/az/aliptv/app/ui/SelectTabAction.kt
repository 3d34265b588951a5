/*
 * Click handler that writes a fixed tab index into shared tab state.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.MutableIntState

// selects tab k
internal class SelectTabAction(private val k: Int, private val selectedTab: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = k
    }
}
