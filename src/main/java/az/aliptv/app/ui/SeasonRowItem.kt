/*
 * Composable row of season pills; tapping a pill writes its number into the shared selectedSeason
 * state, which also decides which pill is highlighted.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// row of season pills shown in Detail
internal class SeasonRowItem(
    private val seasons: List<Int>,
    private val selectedSeason: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Drawn 48dp higher than its laid-out slot.
        LazyRow(
            Modifier.offset(y = (-48).dp),
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Reading intValue here makes the pills recompose when the selection changes; each
            // label is the season number plus a fixed suffix.
            items(seasons) { sn -> Pill("$sn. mövsüm", sn == selectedSeason.intValue) { selectedSeason.intValue = sn } }
        }
    }
}
