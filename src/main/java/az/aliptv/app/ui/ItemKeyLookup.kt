package az.aliptv.app.ui

// maps a lazy list index to the key of the item at that index
internal class ItemKeyLookup(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * idx must lie within items, or the list lookup throws.
     */
    override fun invoke(idx: Int): Any = key(items[idx])
}
