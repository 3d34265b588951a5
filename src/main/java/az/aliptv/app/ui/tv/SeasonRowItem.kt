/*
 * Draws a horizontal row of season pills. The pill whose number equals the shared season state is
 * shown selected, and clicking a pill writes its number into that state.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SeasonRowItem(
    seasons: List<Int>,
    seasonState: MutableIntState
) {
    LazyRow(
        modifier = Modifier.padding(top = 26.dp, bottom = 8.dp),
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        items(seasons) { s ->
            TvPill(
                "$s. mövsüm",
                s == seasonState.intValue,
                onClick = remember(seasonState, s) { { seasonState.intValue = s } }
            )
        }
    }
}
