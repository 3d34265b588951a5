/*
 * Gives every category index a null content type after reading items[index].
 */
package az.aliptv.app.ui.tv

private class CategoryIndexedItemType(private val items: List<TvCat>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { items[index]; return null }
}
