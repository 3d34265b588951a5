/*
 * Poster row of the first 24 items, kept in the caller's order.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.Composable
import az.aliptv.app.data.VodItem

@Composable
internal fun RecentSection(sorted: List<VodItem>, onOpen: (VodItem) -> Unit) {
    PosterRow("Yeni əlavələr", sorted.take(24), onOpen)
}
