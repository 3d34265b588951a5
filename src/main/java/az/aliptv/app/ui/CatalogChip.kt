/*
 * Draws one catalog chip inside a lazy row: the class holds the full catalog list, the selected
 * catalog and a pick callback, and invoke draws the chip at a given index. Selection is decided by
 * comparing keys, not by comparing the objects.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class CatalogChip(
    private val items: List<Catalog>,
    private val cat: Catalog,
    private val onPick: (Catalog) -> Unit
) {
    // Item content for items(...): one catalog chip, highlighted when selected
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must fall within items; an index outside it throws.
        val c = items[i]
        // A chip counts as selected when its key equals cat's key, so two catalogs sharing a key
        // would both light up. A click reports the catalog object, not its index.
        Box(
            Modifier.clip(CircleShape)
                .background(if (c.key == cat.key) Color.White else Color(0x14FFFFFF))
                .clickable(onClick = { onPick(c) })
                .padding(horizontal = 15.dp, vertical = 8.dp)
        ) {
            // Only the "__fav" key gets the star prefix, so a title of "TR: Kino" under that key
            // shows as "★ Kino". Dark text goes on the white selected fill and muted text on the
            // translucent one.
            Text(
                (if (c.key == "__fav") "★ " else "") + clean(c.title),
                color = if (c.key == cat.key) Color(0xFF0C0D12) else muted,
                fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1
            )
        }
    }
}
