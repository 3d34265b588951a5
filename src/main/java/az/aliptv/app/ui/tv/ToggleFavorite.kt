package az.aliptv.app.ui.tv

import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store

/**
 * Only the channel's URL reaches the store; no other field is used.
 */
internal class ToggleFavorite(private val channel: Channel) : () -> Unit {
    override fun invoke() { Store.toggleFav(channel.url) }
}
