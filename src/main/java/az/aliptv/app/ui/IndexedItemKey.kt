package az.aliptv.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

// Default content type for itemsIndexed: reads the item, always yields null
private class IndexedItemKey(private val items: List<Any?>) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * The read still throws on an out-of-range index, as the other mappings do.
     */
    override fun invoke(i: Int): Any? { items[i]; return null }
}
