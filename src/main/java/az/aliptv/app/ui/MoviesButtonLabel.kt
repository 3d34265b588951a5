/*
 * Supplies a RowScope label lambda with small, extra-bold text, so it can be passed directly as
 * content for a button or another Row-based slot.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val MoviesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "🎬 Filmlər",
        fontSize = 13.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
