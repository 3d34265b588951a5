/*
 * Composable pill for the "fav" tab that shows as selected when effTab equals "fav"; tapping it
 * calls FavTabSelect.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class FavTabChip(
    private val effTab: String,
    private val vm: HomeVM,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Pill("★ Sevimlilər", effTab == "fav", FavTabSelect(vm))
    }
}
