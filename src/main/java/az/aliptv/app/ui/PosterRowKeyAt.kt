/*
 * Turns a list index into the key of the item at that index, so a lazy row can key its items by
 * position.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.VodItem

internal class PosterRowKeyAt(
    private val key: (VodItem) -> Any,
    private val items: List<VodItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
