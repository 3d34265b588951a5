/*
 * Shows the top block: a title chosen by destination, then a horizontal row of ranked entries
 * built by TvVodTopRow.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.Dest

internal class TvVodTopSection(
    private val dest: Dest,
    private val top: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Film and Series get their own titles; any other destination falls back to the plain
        // heading.
        val t =
            when (dest) {
                Dest.Film -> "Top 10: Filmlər"
                Dest.Series -> "Top 10: Seriallar"
                else -> "Top 10"
            }
        RowTitle(t)
        // The row shows every item in top, since nothing here trims it to ten; items sit 10 dp
        // apart.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 40.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = TvVodTopRow(top, onOpen),
        )
    }
}
