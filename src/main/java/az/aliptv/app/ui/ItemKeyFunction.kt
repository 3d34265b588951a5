/*
 * Index-based key lookup that fetches items[i] and passes it to the item-based key function.
 */
package az.aliptv.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private class ItemKeyFunction(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = key(items[i])
}
