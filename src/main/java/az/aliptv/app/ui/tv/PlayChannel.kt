package az.aliptv.app.ui.tv

import android.content.Context

import androidx.compose.runtime.MutableState

import az.aliptv.app.Engine
import az.aliptv.app.data.Channel

internal class PlayChannel(
    private val isPlaying: Boolean,
    private val index: Int,
    private val channel: Channel,
    private val cur: Channel?,
    private val cat: TvCat,
    private val ctx: Context,
    private val toFull: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // When playing, the full view opens with cur and cat; otherwise the index is set before this
        // row's channel starts.
        if (isPlaying) openFull(cur, cat, ctx, toFull) else {
            Engine.idx = index; Engine.start(channel)
        }
    }
}
