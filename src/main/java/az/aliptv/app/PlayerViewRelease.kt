/*
 * Detaches the shared player from a view that is being discarded.
 */
package az.aliptv.app

import androidx.media3.ui.PlayerView

internal object PlayerViewRelease : (PlayerView) -> Unit { override fun invoke(view: PlayerView) { view.player = null } }
