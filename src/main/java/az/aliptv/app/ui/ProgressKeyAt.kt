/*
 * Turns a list index into the key of the progress entry at that index, and lets that key be null.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.Progress

private class ProgressKeyAt(
    private val key: (Progress) -> Any?,
    private val items: List<Progress>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
