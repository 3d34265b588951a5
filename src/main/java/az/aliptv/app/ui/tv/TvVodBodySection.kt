package az.aliptv.app.ui.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.clean

/**
 * Unlike films and series, items keep their given order; only the first 30 are shown.
 */
@Composable
fun LazyItemScope.TvVodBodySection(
    sectionTitle: String,
    rowItems: List<VodItem>,
    onOpen: (VodItem) -> Unit
) {
    // Falls back to the raw title when cleaning leaves nothing
    TvRow(
        clean(sectionTitle).ifBlank { sectionTitle },
        rowItems.take(30),
        null,
        onOpen
    )
}
