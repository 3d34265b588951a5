/*
 * Bold fixed label held as a RowScope composable lambda, so a Material 3 button can take it as
 * content.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val LoadFromLinkLabel: @Composable RowScope.() -> Unit = {
    Text("Linkdən yüklə", fontWeight = FontWeight.Bold)
}
