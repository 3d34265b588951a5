/*
 * Adapts a per-item content-type function so a lazy row can look up content types by index in a
 * fixed list of VOD items.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.VodItem

internal class PosterRowContentTypeAt(
    private val contentType: (VodItem) -> Any?,
    private val items: List<VodItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
