/*
 * Adapts an item-based content-type function to list positions by passing the playlist at
 * items[index] to it.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.PlaylistInfo

internal class TabItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<PlaylistInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
