/*
 * Composable pill that shows as selected while the group state is null, meaning no group is
 * chosen; tapping it clears the group through ClearGroupAction.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class GroupTabChip(
    private val group: State<String?>,
    private val vm: HomeVM,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Pill("Hamısı", group.value == null, ClearGroupAction(vm))
    }
}
