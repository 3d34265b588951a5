/*
 * Draws one detail entry of a lazy list: a poster on the left and, on the right, the title, a meta
 * line, Play and My List buttons, the plot, the cast and the genre. Each value prefers the loaded
 * VodInfo and falls back to the VodItem field. A null info is treated as still loading. The
 * favourite and season states are owned by the caller and passed into the button actions, so
 * changes made there are seen by this view and by the caller.
 */
package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct
import az.aliptv.app.ui.FavAction
import az.aliptv.app.ui.PlayAction
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.muted
import az.aliptv.app.ui.tint
import coil.compose.AsyncImage

/** Detay içeriği — poster, bilgi ve Oynat/Listem düğmeleri. */
internal class TvDetailItemContent(
    private val item: VodItem,
    private val info: VodInfo?,
    private val playFocus: FocusRequester,
    private val fav: MutableState<Boolean>,
    private val isSeries: Boolean,
    private val seasons: List<Int>,
    private val context: Context,
    private val acct: XAcct,
    private val season: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(horizontalArrangement = Arrangement.spacedBy(30.dp), verticalAlignment = Alignment.Top) {
            // The box is 200dp wide and, at a 2:3 ratio, 300dp tall. The tint derived from the
            // name shows behind the image and stays visible whenever no image is drawn.
            Box(modifier = Modifier.width(200.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(14.dp)).background(tint(item.name)), contentAlignment = Alignment.TopStart) {
                // A blank URL becomes a null model, so no image load is attempted.
                AsyncImage(model = item.img.takeIf { it.isNotBlank() }, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    clean(item.name), fontSize = 40.sp, fontWeight = FontWeight.ExtraBold,
                    lineHeight = 42.sp, maxLines = 2, overflow = TextOverflow.Ellipsis
                )
                // The info rating wins only when it is positive. For example, info 0 and item 7.5
                // gives 7.5.
                val rating = info?.rating?.takeIf { it > 0 } ?: item.rating
                // Null parts are dropped before joining. A rating of 7.5 becomes "75% uyğun". A
                // blank release falls back to the item year, and the year is dropped if it is also
                // blank. "4K HDR" is always appended, so the line is never empty.
                val meta = listOfNotNull(
                    rating.takeIf { it > 0 }?.let { "${(it * 10).toInt()}% uyğun" },
                    (info?.release?.takeIf { it.isNotBlank() } ?: item.year)?.takeIf { it.isNotBlank() },
                    info?.duration?.takeIf { it.isNotBlank() },
                    "4K HDR"
                ).joinToString("  ·  ")
                Text(meta, fontSize = 15.sp, color = Color(0xFFCFD3E0), modifier = Modifier.padding(top = 8.dp, bottom = 14.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The play button carries playFocus, so the caller can request focus on it. It
                    // also receives the shared season state.
                    TvButton("▶  Oynat", requester = playFocus, onClick = PlayAction(isSeries, info, seasons, context, item, acct, season))
                    // The action is rebuilt only when fav or item changes. The label follows
                    // fav.value.
                    TvButton(if (fav.value) "✓  Siyahımda" else "＋  Siyahım", false, onClick = remember(fav, item) { FavAction(item, fav) })
                }
                // If both plots are blank, the loading text is shown while info is null and the
                // no-description text is shown afterwards.
                Text(
                    text = info?.plot?.takeIf { it.isNotBlank() } ?: item.plot.takeIf { it.isNotBlank() } ?: if (info == null) "Yüklənir…" else "Təsvir yoxdur.",
                    fontSize = 16.sp, color = Color(0xFFD0D4E0), lineHeight = 24.sp, maxLines = 5,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 16.dp)
                )
                // The cast and genre lines are added only when info has a non-blank value.
                info?.cast?.takeIf { it.isNotBlank() }?.let { Text("Aktyorlar: $it", fontSize = 14.sp, color = muted, maxLines = 2, modifier = Modifier.padding(top = 8.dp)) }
                info?.genre?.takeIf { it.isNotBlank() }?.let { Text("Janr: $it", fontSize = 14.sp, color = muted, modifier = Modifier.padding(top = 3.dp)) }
            }
        }
    }
}
