package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * A tab chip is selected only when its label equals selectedGroup(group), and each chip gets
 * its own click handler.
 */
class HomeTabItem(private val items: List<String>, private val group: State<String?>, private val vm: HomeVM) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val s = items[index]
        Pill(s, selectedGroup(group) == s, GroupSelectAction(vm, s))
    }
}
