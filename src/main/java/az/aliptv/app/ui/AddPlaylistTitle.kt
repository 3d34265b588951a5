/*
 * Bold fixed title held as a composable lambda with no receiver, so any slot that takes plain
 * composable content accepts it.
 */
package az.aliptv.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val AddPlaylistTitle: @Composable () -> Unit = {
    Text("Playlist əlavə et", fontWeight = FontWeight.Bold)
}
