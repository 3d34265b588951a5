/*
 * Wraps one episode's play click as a no-argument function object that passes the episode list,
 * that episode's position in it and the current season to playEpisodes.
 */
package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.runtime.MutableIntState
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct

internal class EpisodePlayAction(
    private val episodes: List<EpisodeItem>,
    private val episode: EpisodeItem,
    private val seasonState: MutableIntState,
    private val context: Context,
    private val item: VodItem,
    private val acct: XAcct
) : () -> Unit {
    override fun invoke() {
        // The season is read at click time, so it follows later changes to the shared state.
        playEpisodes(
            context,
            item,
            acct,
            episodes,
            episodes.indexOf(episode),
            seasonState.intValue
        )
    }
}
