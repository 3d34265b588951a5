/*
 * Function object that ignores the item it receives and always returns null.
 */
package az.aliptv.app.ui

internal object TabItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
