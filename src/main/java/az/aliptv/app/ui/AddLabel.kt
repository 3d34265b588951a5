/*
 * Bold fixed label held as a RowScope composable lambda, so it fits a Material 3 button's content
 * slot.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val AddLabel: @Composable RowScope.() -> Unit = {
    Text("+ Əlavə et", fontWeight = FontWeight.Bold)
}
