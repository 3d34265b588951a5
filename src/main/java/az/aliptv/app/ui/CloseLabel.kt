package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same word as the close label in AccountsLabels, but drawn in muted.
 */
internal val CloseLabel: @Composable RowScope.() -> Unit = {
    Text("Bağla", color = muted)
}
