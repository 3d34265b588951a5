/*
 * Gives every channel index a null content type after reading items[index].
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.Channel

private class ChannelIndexedItemType(private val items: List<Channel>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { items[index]; return null }
}
