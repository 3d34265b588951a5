/*
 * Click handler that turns a season's episodes into a playlist for tvPlay; the season number is
 * read from shared state on each click, not when the action is built.
 */
package az.aliptv.app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.tv.tvPlay
import az.aliptv.app.data.XAcct

// per-episode row onClick: builds the season playlist and starts at the tapped episode
internal class EpisodePlayAction(
    private val eps: List<EpisodeItem>,
    private val ctx: Context,
    private val e: EpisodeItem,
    private val item: VodItem,
    private val acct: XAcct,
    private val selectedSeason: MutableIntState,
) : () -> Unit {
    /**
     * Playback starts at e's position in eps, or -1 if e isn't found there.
     */
    override fun invoke() = tvPlay(ctx, eps.map {
        // A blank episode image falls back to the series image.
        PlayItem("ep:" + it.id, "series", it.id, item.id, selectedSeason.intValue,
            item.name, "S" + selectedSeason.intValue + "·E" + it.num,
            it.img.ifBlank { item.img }, Vod.epUrl(acct, it.id, it.ext))
    }, eps.indexOf(e))
}
