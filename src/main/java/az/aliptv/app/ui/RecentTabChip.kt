/*
 * Composable pill for the "recent" tab that shows as selected when effTab equals "recent"; tapping
 * it calls RecentTabSelect.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RecentTabChip(
    private val effTab: String,
    private val vm: HomeVM,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Pill("Son baxılan", effTab == "recent", RecentTabSelect(vm))
    }
}
