/*
 * Poster row of at most 20 highest-rated series; ties keep their input order.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.Composable
import az.aliptv.app.data.VodItem

@Composable
internal fun SeriesSection(series: List<VodItem>, onOpen: (VodItem) -> Unit) {
    PosterRow("Seriallar", series.sortedByDescending { it.rating }.take(20), onOpen)
}
