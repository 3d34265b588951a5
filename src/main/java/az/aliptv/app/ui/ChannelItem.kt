package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store

class ChannelItem(private val items: List<Channel>, private val onPlay: (List<Channel>, Int) -> Unit, private val shown: State<List<Channel>>, private val favs: State<List<String>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ch = items[index]
        // Favourites match on channel URL, so channels sharing a URL share the mark.
        val fav = ch.url in favoriteUrls(favs)
        // Play passes the list from shownChannels(shown) at click time with this row's index;
        // the toggle is remembered per channel.
        ChannelRow(ch, fav, remember(onPlay, index, shown) { { onPlay(shownChannels(shown), index) } }, remember(ch) {
            { Store.toggleFav(ch.url) }
        })
    }
}
