/*
 * Fills the top row with one entry per item, keyed by kind and id so entries keep their identity
 * when the list changes; each entry draws through TvVodTopItem.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.lazy.LazyListScope
import az.aliptv.app.data.VodItem

internal class TvVodTopRow(
    private val top: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(row: LazyListScope) {
        row.items(
            top.size,
            key = TvVodTopItemKeys(TvVodTopKey(), top),
            contentType = TvVodTopItemTypes(top),
            itemContent = { TvVodTopItem(top, onOpen)(this, it) },
        )
    }
}
