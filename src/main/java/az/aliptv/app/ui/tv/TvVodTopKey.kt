/*
 * Builds a key from "t", the item's kind and its id.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

internal class TvVodTopKey() : (Int, VodItem) -> Any {
    override fun invoke(index: Int, x: VodItem): Any = "t" + x.kind + x.id
}
