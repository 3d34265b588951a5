package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

// Satir anahtari: kind + id.
internal object TvRowKey : (Int, VodItem) -> Any {
    /**
     * Index is ignored; the key depends only on kind and id.
     */
    override fun invoke(i: Int, x: VodItem) = x.kind + x.id
}
