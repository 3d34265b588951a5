/*
 * Turns a list index into a key by applying key to items[index].
 */
package az.aliptv.app.ui

internal class GroupItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
