/*
 * Builds a bare PlayerView attached to Engine's shared player, with built-in controls turned off
 * and no buffering indicator.
 */
package az.aliptv.app

import android.content.Context

import androidx.media3.ui.PlayerView

internal object PlayerViewFactory : (Context) -> PlayerView {
    override fun invoke(c: Context): PlayerView = PlayerView(c).apply {
        useController = false
        setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        setBackgroundColor(android.graphics.Color.BLACK)
        player = Engine.player
    }
}
