/*
 * Adapts a two-argument key function into an index-only key lookup over items.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

internal class TvRowKeyLambda(private val key: (Int, VodItem) -> Any, private val items: List<VodItem>) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
