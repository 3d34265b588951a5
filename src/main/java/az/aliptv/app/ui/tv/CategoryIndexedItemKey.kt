/*
 * Turns an index-and-category key function into a lookup by index alone.
 */
package az.aliptv.app.ui.tv

private class CategoryIndexedItemKey(private val key: (Int, TvCat) -> Any, private val items: List<TvCat>) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
