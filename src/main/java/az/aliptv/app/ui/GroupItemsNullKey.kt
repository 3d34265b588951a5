/*
 * Function object that ignores its argument and always returns null for any item.
 */
package az.aliptv.app.ui

internal object GroupItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
