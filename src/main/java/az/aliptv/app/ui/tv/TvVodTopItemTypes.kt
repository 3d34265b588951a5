package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

internal class TvVodTopItemTypes(
    private val items: List<VodItem>,
) : (Int) -> Any? {
    /**
     * Returns null for every in-range index, so all items share one content type.
     */
    override fun invoke(index: Int): Any? {
        // Bounds-checks the index; all items share one content type.
        items[index]
        return null
    }
}
