/*
 * Titles a horizontal row after the current page (films, series or any other) and lets topTenItems
 * fill it from top.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import az.aliptv.app.data.VodItem

@Composable
internal fun TopSection(dest: Dest, top: List<VodItem>, onOpen: (VodItem) -> Unit) {
    // Title depends on the current page
    val title = when (dest) {
        Dest.Film -> "Top 10: Filmlər"
        Dest.Series -> "Top 10: Seriallar"
        else -> "Top 10"
    }
    SectionTitle(title)
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The row's LazyListScope is passed as a plain argument, so topTenItems adds the entries
        // itself.
        topTenItems(this, top, onOpen)
    }
}
