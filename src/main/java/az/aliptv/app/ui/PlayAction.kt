/*
 * Builds PlayItem playlists for tvPlay, reading the season from shared state at click time and
 * taking the movie file extension from details when present.
 */
package az.aliptv.app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.tv.tvPlay
import az.aliptv.app.data.XAcct

// Detail's play onClick: a series plays the selected season from its first episode, a movie plays alone
internal class PlayAction(
    private val isSeries: Boolean,
    private val info: VodInfo?,
    private val seasons: List<Int>,
    private val ctx: Context,
    private val item: VodItem,
    private val acct: XAcct,
    private val selectedSeason: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (isSeries) {
            // A selection below the first listed season is raised to it, e.g. 0 with seasons [1,
            // 2] becomes 1; with no seasons the floor is 1.
            val sn = selectedSeason.intValue.coerceAtLeast(seasons.firstOrNull() ?: 1)
            // If info is null or the season has no episodes, nothing plays.
            info?.episodes?.get(sn)?.takeIf { it.isNotEmpty() }?.let { eps ->
                tvPlay(ctx, eps.map {
                    PlayItem("ep:" + it.id, "series", it.id, item.id, sn,
                        item.name, "S" + sn + "·E" + it.num,
                        it.img.ifBlank { item.img }, Vod.epUrl(acct, it.id, it.ext))
                }, 0)
            }
        } else {
            // The extension comes from info when non-blank, else from the item.
            tvPlay(ctx, listOf(PlayItem("movie:" + item.id, "movie", item.id, null, 0,
                item.name, null, item.img, Vod.movieUrl(acct, item.id, info?.ext?.takeIf { it.isNotBlank() } ?: item.ext))), 0)
        }
    }
}
