/*
 * Adapts a two-argument key function over an index and an item into one that takes only an index.
 */
package az.aliptv.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

private class IndexedKeyFunction(
    private val key: Function2<Int, Any?, Any?>,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * An index outside the bounds of items makes List.get throw.
     */
    override fun invoke(i: Int): Any? = key.invoke(i, items[i])
}
