package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Same label as AddPlaylistTitle, but typed for RowScope content such as
 * buttons.
 */
internal val AddPlaylistButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Playlist əlavə et",
        fontWeight = FontWeight.Bold,
    )
}
