/*
 * Builds a new media3 PlayerView on each call, with its built-in controller and focus turned off
 * and buffering always shown.
 */
package az.aliptv.app.ui.tv

import android.content.Context
import androidx.media3.ui.PlayerView

// Android View factory, per-Context.
internal object TvPlayerViewFactory : (Context) -> PlayerView {
    override fun invoke(c: Context) = PlayerView(c).apply {
        useController = false
        isFocusable = false
        setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
    }
}
