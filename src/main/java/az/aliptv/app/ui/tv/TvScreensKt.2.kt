package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.gold
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

// Hero banner that cycles through featured titles every 9 seconds,
// showing each one's artwork, text and action buttons.
@Composable
private fun TvHero(list: List<VodItem>, requester: FocusRequester, onOpen: (VodItem) -> Unit) {
    // The context is read here because the click lambda below is not composable and cannot read
    // LocalContext.
    val ctx = LocalContext.current
    var idx by remember { mutableIntStateOf(0) }
    // The list must not be empty, since the index is taken modulo its size. The loop restarts when
    // the list changes, but idx keeps its value.
    LaunchedEffect(list) { while (true) { delay(9000); idx = (idx + 1) % list.size } }
    // The modulo keeps a carried-over idx in range after the list shrinks. For example, idx 5 with
    // a new list of 3 shows item 2.
    val item = list[idx % list.size]
    Box(Modifier.fillMaxWidth().height(330.dp)) {
        AsyncImage(item.img, null, contentScale = ContentScale.Crop, alignment = Alignment.TopCenter, modifier = Modifier.fillMaxSize().alpha(0.55f))
        // The children draw in order, so these gradients sit over the dimmed artwork and darken
        // the left side behind the text.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xFF0A0A0F), Color(0xAA0A0A0F), Color.Transparent))))
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xFF0A0A0F)), startY = 400f)))
        Column(
            Modifier.align(Alignment.CenterStart).padding(start = 40.dp).widthIn(max = 620.dp)
        ) {
            Text(if (item.kind == "movie") "FİLM · YENİ" else "SERİAL · YENİ", color = gold, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            Text(clean(item.name), fontSize = 44.sp, fontWeight = FontWeight.ExtraBold,
                 lineHeight = 46.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(vertical = 6.dp))
            val rt = item.rating.takeIf { it > 0 }; val yr = item.year
            // A rating of 7.85 becomes "78% uyğun", truncated rather than rounded. A rating of
            // zero or less is left out, as is a blank year.
            Text(listOfNotNull(rt?.let { "${(it * 10).toInt()}% uyğun" }, yr.ifBlank { null }, "4K HDR").joinToString("  ·  "), color = Color(0xFFCFD3E0), fontSize = 15.sp)
            if (item.plot.isNotBlank()) Text(item.plot, color = Color(0xFFD0D4E0), fontSize = 15.sp, maxLines = 3, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 8.dp))
            Row(Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only movies play directly, and only with an active account. Other titles, or no
                // account, open the details view.
                TvButton("▶  Oynat", onClick = {
                    val acc = Vod.activeAccount()
                    if (item.kind == "movie" && acc != null) tvPlay(ctx, listOf(PlayItem("movie:${item.id}", "movie", item.id, null, 0, item.name, null, item.img, Vod.movieUrl(acc, item.id, item.ext))), 0)
                    else onOpen(item)
                }, requester = requester)
                TvButton("ⓘ  Ətraflı", onClick = { onOpen(item) })
            }
        }
    }
}
