/*
 * Shows at most the first 24 items, in the order given, under a fixed title through TvRow; a
 * shorter list shows every item.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import az.aliptv.app.data.VodItem

internal class TvVodNewRow(
    private val sorted: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        TvRow("Yeni əlavələr", sorted.take(24), null, onOpen)
    }
}
