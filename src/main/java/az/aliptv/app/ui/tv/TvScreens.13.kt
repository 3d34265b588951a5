package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.PlaylistInfo
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct
import az.aliptv.app.ui.Dest

// State accessors for the TV screens and the helper that builds an episode play list.
private fun rootPlaylists(s: State<List<PlaylistInfo>>) = s.value
/**
 * Writing value on a Compose MutableState makes every composition that read it recompose.
 */
private fun setRootDest(s: MutableState<Dest>, v: Dest) { s.value = v }
private fun accountPlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun accountString(s: State<String>) = s.value
private fun gatePlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun gateString(s: State<String>) = s.value
private fun gatePairs(s: State<Pair<List<String>, List<String>>>) = s.value
/**
 * intValue reads and writes the Int without boxing it.
 */
private fun setGateIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun livePlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun liveInt(s: State<Int>) = s.value
/**
 * Reading value during composition subscribes the caller to later changes.
 */
fun liveSet(s: State<Set<String>>) = s.value
private fun liveString(s: State<String>) = s.value
fun setLiveIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun setLiveSelected(s: MutableIntState, v: Int) { s.intValue = v }
private fun vodPlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun vodString(s: State<String>) = s.value
private fun setVodIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun setVodSelected(s: MutableIntState, v: Int) { s.intValue = v }
private fun setVodItem(s: MutableState<VodItem>, v: VodItem) { s.value = v }
private fun vodTv(s: State<TvV>) = s.value
private fun setHeroIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun detailInfo(s: State<VodInfo?>) = s.value
fun readDetailFlag(s: MutableState<Boolean>) = s.value
fun setDetailFlag(s: MutableState<Boolean>, v: Boolean) { s.value = v }
fun readDetailIndex(s: MutableIntState) = s.intValue
fun setDetailIndex(s: MutableIntState, v: Int) { s.intValue = v }

// ───────────────── Series episodes (TV) ─────────────────
/** Plays the episodes of the chosen season as one queue, starting at [idx].
 *  An episode without its own image falls back to the series image. */
fun playEpisodes(ctx: Context, item: VodItem, acct: XAcct, eps: List<EpisodeItem>, idx: Int, season: Int) {
    // The queue keeps the order of eps, so idx points at the same episode in both. Season 2 with
    // episode number 5 gives the sub "S2·E5". ifBlank also treats a whitespace-only image as
    // missing.
    val queue = eps.map { e ->
        PlayItem(
            key = "ep:" + e.id, type = "series", streamId = e.id, seriesId = item.id, season = season,
            name = item.name, sub = "S" + season + "·E" + e.num,
            img = e.img.ifBlank { item.img },
            url = Vod.epUrl(acct, e.id, e.ext),
        )
    }
    // idx is passed unchanged, so it must be a valid position in eps.
    tvPlay(ctx, queue, idx)
}
