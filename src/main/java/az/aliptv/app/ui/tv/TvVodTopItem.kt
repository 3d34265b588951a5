/*
 * Draws one top-list entry: its one-based rank in large numerals, then the poster, inside a
 * focusable row that opens the item when clicked.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.VodItem

internal class TvVodTopItem(
    private val items: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]

        val sh = RoundedCornerShape(14.dp)
        // Remembered per onOpen and item, so the row's focus modifier and the poster share one
        // handler that stays the same across recompositions.
        val onClick = remember(onOpen, item) { TvVodTopClick(onOpen, item) }

        Row(
            Modifier.tvFocus(sh, onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // The rank is shifted right and tightly spaced so it sits toward the poster; from
            // index 9 (rank 10) on, the font drops from 130 to 100 sp to fit two digits.
            Text(
                (i + 1).toString(),
                modifier = Modifier.offset(x = 14.dp),
                color = Color(0xFF2A2F3F),
                fontSize = (if (i >= 9) 100 else 130).sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-8).sp,
            )
            PosterCard(item, 150, onClick = onClick)
        }
    }
}
