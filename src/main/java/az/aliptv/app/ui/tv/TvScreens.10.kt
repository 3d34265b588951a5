package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.tint
import coil.compose.AsyncImage

@Composable
private fun RowTitle(title: String) {
    Text(title, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.padding(start = 40.dp, top = 18.dp))
}

/** Horizontal strip of posters for one category. */
@Composable
private fun TvRow(
    title: String,
    items: List<VodItem>,
    firstFocus: FocusRequester,   // attached to the first card of the row
    onOpen: (VodItem) -> Unit,
) {
    RowTitle(title)
    // With an empty list the title still draws, and firstFocus is attached to no card.
    androidx.compose.foundation.lazy.LazyRow(
        contentPadding = PaddingValues(horizontal = 40.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keys pair the id with the position so a row listing the same item twice still gets
        // unique keys, which LazyRow requires.
        itemsIndexed(items, key = { i, it -> "${it.id}_$i" }) { i, item ->
            PosterCard(
                item = item,
                width = 220,
                // Attach the shared requester to the first card only.
                requester = if (i == 0) firstFocus else null,
                onClick = { onOpen(item) },
            )
        }
    }
}

/** A single poster tile with a focus scale effect. */
@Composable
private fun PosterCard(
    item: VodItem,
    width: Int,
    requester: FocusRequester? = null,
    onClick: () -> Unit = {},
) {
    val shape = RoundedCornerShape(12.dp)
    // The 2:3 ratio makes a 220 dp card 330 dp tall.
    Box(
        modifier = Modifier
            .width(width.dp).aspectRatio(2f / 3f)
            .tvFocus(shape, focusScale = 1.08f, requester = requester, onClick = onClick)
            .background(tint(item.name)),
    ) {
        // A blank image URL becomes null so nothing loads and the tint background stays visible.
        AsyncImage(model = item.img.ifBlank { null }, contentDescription = null,
            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // bottom scrim behind the title, transparent towards the top
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(
            Color.Transparent, Color.Transparent, Color(0xE6000000)))))
        // Names are capped at two 15 sp lines so the title stays inside the bottom scrim.
        Text(clean(item.name), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            maxLines = 2, overflow = TextOverflow.Ellipsis, lineHeight = 15.sp,
            modifier = Modifier.align(Alignment.BottomStart).padding(10.dp))
    }
}
