/*
 * Draws the poster at one index of a lazy row at a fixed 118 dp width; a click passes that same
 * item to the open callback.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import az.aliptv.app.data.VodItem

internal class PosterRowItemContent(
    private val items: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must be valid for items, or this throws.
        val item = items[i]
        Poster(item, Modifier.width(118.dp)) { onOpen(item) }
    }
}
