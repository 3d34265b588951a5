/*
 * Turns a per-item key function into a key lookup by list index.
 */
package az.aliptv.app.ui.tv

private class SeasonRowIndexedKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
