/*
 * Combines the channel's url with its row index to form a list item key.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.Channel

private object ChannelUrlIndexKey : (Int, Channel) -> Any {
    override fun invoke(index: Int, channel: Channel): Any = channel.url + index
}
