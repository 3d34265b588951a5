/*
 * Singleton selector that maps a Catalog to its key property.
 */
package az.aliptv.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private object ChannelKeyLambda : Lambda<Any?>(1), Function1<Catalog, Any?> {
    override fun invoke(it: Catalog) = it.key
}
