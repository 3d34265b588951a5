/*
 * Draws one episode row on the TV series screen: the episode number, a 16:9 thumbnail, a title
 * with an optional two-line plot, and an optional duration. The click action is built once through
 * remember and handed to tvFocus, which makes the whole row focusable and scales it to 1.02 when
 * focused. Missing data falls back step by step. The image uses the series poster, then null, so
 * only the tinted background shows. A blank cleaned title becomes "<num>. seriya".
 */
package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.muted
import az.aliptv.app.ui.tint
import coil.compose.AsyncImage

/** One episode of the chosen season; OK plays the season's episodes from this one. */
@Composable
internal fun EpisodeRow(ep: EpisodeItem, eps: List<EpisodeItem>, season: MutableIntState, ctx: Context, item: VodItem, acct: XAcct) {
    // Only ep, eps and item are keys, so the same EpisodePlayAction instance reaches tvFocus
    // across recompositions until one of those three changes.
    val onClick = remember(ep, eps, item) { EpisodePlayAction(eps, ep, season, ctx, item, acct) }
    // Modifier order matters here. The 5dp vertical padding sits outside the focusable area and
    // separates the rows. The background and the 12dp inner padding come after tvFocus, so they
    // lie inside it.
    Row(
        Modifier.padding(vertical = 5.dp).fillMaxWidth().tvFocus(RoundedCornerShape(14.dp), 1.02f, onClick = onClick)
            .background(Color(0x14FFFFFF)).padding(12.dp),
        Arrangement.spacedBy(16.dp), Alignment.CenterVertically,
    ) {
        // The fixed 36dp width keeps thumbnails and titles lined up from row to row, whether the
        // number has one digit or two.
        Text(ep.num.toString(), Modifier.width(36.dp), color = muted, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        // An episode without its own image shows the series poster.
        AsyncImage(ep.img.ifBlank { item.img }.ifBlank { null }, null,
            Modifier.width(200.dp).aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)).background(tint(item.name)),
            contentScale = ContentScale.Crop)
        // weight(1f) gives the text column only the width left after the number, the 200dp image
        // and the duration, so a long title ellipsizes instead of pushing the duration out.
        Column(Modifier.weight(1f)) {
            // For example, episode 3 with a blank cleaned title shows "3. seriya".
            Text(clean(ep.title).ifBlank { "${ep.num}. seriya" }, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (ep.plot.isNotBlank()) Text(ep.plot, color = Color(0xFFD0D4E0), fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
        }
        // A blank plot or duration adds no Text at all, so no empty space is left in the row.
        if (ep.duration.isNotBlank()) Text(ep.duration, color = muted, fontSize = 14.sp)
    }
}
