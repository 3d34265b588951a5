/*
 * Renders one row of the TV live-channel list for a given index: position number, logo, cleaned
 * name with group, and a star for favourites. The row takes focus, sends clicks to PlayChannel and
 * the Menu action to ChannelFavAction. Both the playing highlight and the favourite star are
 * matched by channel url.
 */
package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.Channel
import az.aliptv.app.ui.ChannelFavAction
import az.aliptv.app.ui.OnceMarquee
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.muted

internal class TvLiveItem(
    private val items: List<Channel>,
    private val cur: Channel?,
    private val cat: TvCat,
    private val ctx: Context,
    private val toFull: MutableState<Boolean>,
    private val favs: State<Set<String>>
) {
    @Composable operator fun invoke(scope: LazyItemScope, i: Int) {
        val channel = items[i]
        // A channel counts as playing when its url equals the current channel's url; with no
        // current channel, no row is highlighted.
        val isPlaying = cur != null && channel.url == cur.url
        // Keyed on channel, so the Menu action is rebuilt only when the row's channel changes.
        val onMenu = remember(channel) { ChannelFavAction(channel) }
        // The background comes after the focus modifier and before the padding, so the highlight
        // fills the whole padded row.
        Row(
            Modifier.fillMaxWidth().tvFocus(RoundedCornerShape(16.dp), 1.02f, onMenu = onMenu, onClick = PlayChannel(isPlaying, i, channel, cur, cat, ctx, toFull))
                .background(if (isPlaying) Color(0x1FE6B94D) else Color.Transparent)
                .padding(horizontal = 14.dp, vertical = 9.dp),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            // Shows a 1-based number, so index 0 prints 1; the fixed 44dp width keeps the logos
            // aligned.
            Text(
                (i + 1).toString(),
                Modifier.width(44.dp),
                color = muted,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
            LogoTile(channel, 54)
            // Weight 1 gives this column the leftover width, which pushes the star to the row's
            // end.
            Column(
                Modifier.weight(1f).padding(horizontal = 14.dp), Arrangement.Top,
                Alignment.Start
            ) {
                OnceMarquee(clean(channel.name), isPlaying, fontSize = 18.sp)
                Text(
                    channel.group,
                    color = muted,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Reading favs.value here makes the row recompose when the favourite set changes.
            if (channel.url in favs.value) Text("★", color = gold, fontSize = 20.sp)
        }
    }
}
