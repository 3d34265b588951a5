/*
 * Shows the list as a horizontally scrolling row of 112dp posters, meant to sit as one entry
 * inside an outer lazy list; the row is shifted up and tapping a poster does nothing.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import az.aliptv.app.data.VodItem

// Oxşar VOD-ların üfüqi sırası.
internal class SimilarRowItem(
    private val similar: List<VodItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The negative y offset draws the row 44dp higher without changing its measured size, so
        // it overlaps the content above it.
        LazyRow(
            modifier = Modifier.offset(y = (-44).dp),
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keys from VodKindKey must be unique within the row, since LazyRow throws on
            // duplicate keys.
            items(similar, key = VodKindKey) { v ->
                Poster(
                    v,
                    modifier = Modifier.width(112.dp),
                    onClick = NoOpAction,
                )
            }
        }
    }
}
