/*
 * Zero-argument callback that toggles the captured channel's favourite state in Store by its URL.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store

internal class ChannelFavAction(private val c: Channel) : () -> Unit {
    override fun invoke() {
        Store.toggleFav(c.url)
    }
}
