/*
 * Renders the 24 highest-rated series as one row, and selecting one calls onOpen.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import az.aliptv.app.data.VodItem

@Composable
fun LazyItemScope.TvVodBodySeries(
    series: List<VodItem>,
    onOpen: (VodItem) -> Unit
) {
    // The sort is stable, so series with equal ratings keep their input order.
    TvRow(
        "Seriallar",
        series.sortedByDescending { it.rating }.take(24),
        null,
        onOpen
    )
}
