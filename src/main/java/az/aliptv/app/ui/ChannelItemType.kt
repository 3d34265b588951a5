package az.aliptv.app.ui

import az.aliptv.app.data.Channel

class ChannelItemType(private val items: List<Channel>) : ((Int) -> Any?) {
    // No content type is used; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        // Null puts every row in one shared type, so row compositions are interchangeable.
        return null
    }
}
