/*
 * Turns a list index into a key by applying key to the playlist at items[index].
 */
package az.aliptv.app.ui

import az.aliptv.app.data.PlaylistInfo

internal class TabItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<PlaylistInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
