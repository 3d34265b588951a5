/*
 * Turns an item-based content-type function into an index-based one by first fetching items[i].
 */
package az.aliptv.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
