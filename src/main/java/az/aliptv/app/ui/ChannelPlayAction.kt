package az.aliptv.app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import az.aliptv.app.Engine
import az.aliptv.app.data.Channel

internal class ChannelPlayAction(
    private val isPlaying: Boolean,
    private val i: Int,
    private val c: Channel,
    private val cur: Channel,
    private val cat: Catalog,
    private val ctx: Context,
    private val toFull: MutableState<Boolean>,
    private val idx: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Tapping the channel that is already playing opens fullscreen instead of restarting playback.
        if (isPlaying)  // artıq açıqdır → fullscreen
            openFull(cur, cat, ctx, toFull, idx)
        else {
            // Both indexes are set before start, so the UI and Engine agree on the current
            // channel.
            idx.intValue = i; Engine.idx = i; Engine.start(c)
        }
    }
}
