/*
 * Fixed label drawn in muted, held as a RowScope composable lambda for a button's content slot.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val PlaylistsLabel: @Composable RowScope.() -> Unit = {
    Text("Playlistlər", color = muted)
}
