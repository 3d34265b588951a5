/*
 * Adapts a per-entry content-type function so a lazy list can look up content types by index in a
 * list of progress entries.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.Progress

private class ProgressContentTypeAt(
    private val contentType: (Progress) -> Any?,
    private val items: List<Progress>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
