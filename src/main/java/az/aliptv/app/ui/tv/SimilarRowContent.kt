/*
 * Supplies the items of a lazy row of similar titles, one poster card each, opening the tapped
 * title through onOpen.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import az.aliptv.app.data.VodItem

internal class SimilarRowContent(
    private val similar: List<VodItem>,
    private val onOpen: (VodItem) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(similar, key = { it.kind + it.id }) { v ->
            PosterCard(v, width = 150, onClick = remember(onOpen, v) { { onOpen(v) } })
        }
    }
}
