/*
 * Adapts an (index, channel) key function to take just an index.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.Channel

class ChannelItemKey(private val key: ((Int, Channel) -> Any), private val items: List<Channel>) : ((Int) -> Any) {
    override fun invoke(index: Int): Any = key(index, items[index])
}
