/*
 * Draws the poster at one grid index across its cell's full width; a click passes that same item
 * to the open callback.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import az.aliptv.app.data.VodItem

internal class VodGridItemContent(
    private val items: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        val item = items[i]
        // fillMaxWidth makes the poster as wide as its grid cell, so the column count decides its
        // width.
        Poster(item, Modifier.fillMaxWidth()) { onOpen(item) }
    }
}
