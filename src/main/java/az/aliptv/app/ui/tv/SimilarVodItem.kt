/*
 * Draws a heading above a horizontally scrolling row inside a lazy list item. The row's content is
 * built from similar and onOpen, with fixed padding and 14dp gaps between entries.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import az.aliptv.app.data.VodItem

@Composable
internal fun LazyItemScope.SimilarVodItem(
    similar: List<VodItem>,
    onOpen: (VodItem) -> Unit,
) {
    Text("Bənzər seçmələr", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 26.dp))
    LazyRow(
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // SimilarRowContent returns a value that is invoked with the LazyRow's own receiver scope,
        // so its items are added to this row.
        SimilarRowContent(similar, onOpen)(this)
    }
}
