/*
 * Adapts an index-and-channel key function into a lookup by index alone.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.Channel

private class ChannelIndexedItemKey(private val key: (Int, Channel) -> Any, private val items: List<Channel>) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
