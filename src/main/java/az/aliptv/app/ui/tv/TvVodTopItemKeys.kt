/*
 * Gives each index the key computed from that index and its item.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

internal class TvVodTopItemKeys(
    private val key: (Int, VodItem) -> Any,
    private val items: List<VodItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
