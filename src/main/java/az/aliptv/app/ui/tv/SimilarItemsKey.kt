/*
 * Wraps a per-item key function as an index lookup over selectedItems; an out-of-range index
 * throws.
 */
package az.aliptv.app.ui.tv

private fun (Any?.() -> Any?).similarItemsKey(selectedItems: List<Any?>): (Int) -> Any? = { index -> invoke(selectedItems[index]) }
