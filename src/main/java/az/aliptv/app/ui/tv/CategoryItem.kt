/*
 * Draws one category row in a lazy list with an icon, a cleaned title and a channel count. The
 * shared sel state holds the selected index. Reading it here marks this row as selected, and the
 * focus callbacks write this row's index back into it.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import az.aliptv.app.ui.gold
import az.aliptv.app.ui.LightGold
import az.aliptv.app.ui.muted
import az.aliptv.app.ui.clean

@Composable
private fun LazyItemScope.CategoryItem(
    items: List<TvCat>,
    index: Int,
    start: FocusRequester,
    sel: MutableIntState,
) {
    // Throws if index is outside items, so the caller must pass a valid position.
    val item = items[index]
    // Reading intValue during composition makes this row recompose whenever the selection moves.
    val selected = sel.intValue
    val isSel = index == selected
    // Only the second row (index 1) gets the start FocusRequester. The first lambda writes the
    // index only when it differs, and the trailing one always writes it.
    Row(
        modifier = Modifier.fillMaxWidth()
            .tvFocus(
                RoundedCornerShape(14.dp),
                1.03f,
                if (index == 1) start else null,
                { if (sel.intValue != index) sel.intValue = index },
            ) { sel.intValue = index }
            .background(if (isSel) Color(0x26E6B94D) else Color.Transparent)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The favourites category ("__fav") gets a gold icon
        Text(item.icon, color = if (item.key == "__fav") gold else muted, fontSize = 18.sp, modifier = Modifier.width(28.dp))
        // Weight 1 lets the title take the leftover width so the count stays visible, and long
        // titles end with an ellipsis.
        Text(clean(item.title), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = if (isSel) LightGold else Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        Text(item.list.size.toString(), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = muted)
    }
}
