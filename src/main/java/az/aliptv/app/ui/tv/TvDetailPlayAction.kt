package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.runtime.MutableIntState
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct

// Detail's play onClick: a series plays the selected season from its first episode, a film plays alone.
internal class TvDetailPlayAction(
    private val isSeries: Boolean,
    private val seasons: List<Int>,
    private val info: VodInfo?,
    private val context: Context,
    private val item: VodItem,
    private val acct: XAcct,
    private val season: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (isSeries) {
            // Before a season is picked (-1) the first one plays; nothing plays while info is loading.
            val s = if (season.intValue < 0) seasons.firstOrNull() ?: return else season.intValue
            val eps = info?.episodes?.get(s).orEmpty()
            if (eps.isNotEmpty()) playEpisodes(context, item, acct, eps, 0, s)
        } else {
            // The film URL takes info's extension when it has one, else the list item's.
            tvPlay(context, listOf(PlayItem("movie:" + item.id, "movie", item.id, null, 0, item.name, null, item.img,
                Vod.movieUrl(acct, item.id, info?.ext?.takeIf { it.isNotBlank() } ?: item.ext))), 0)
        }
    }
}
