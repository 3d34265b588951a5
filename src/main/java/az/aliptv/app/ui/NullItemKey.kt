/*
 * Singleton function that ignores its argument and always returns null.
 */
package az.aliptv.app.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

private object NullItemKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(o: Any?): Nothing? = null
}
