package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

// Icerik tipi yok: her oge icin null.
internal class TvRowContentType(private val items: List<VodItem>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // An out-of-range index still throws; every item shares the null type.
        items[i]
        return null
    }
}
