package az.aliptv.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsHomeScreenKt16 {
  /**
   * Lacks a RowScope receiver, so it cannot be passed as button content.
   */
  val INSTANCE: @Composable () -> Unit = {
     Text("Playlist əlavə et", fontWeight = FontWeight.Bold)
  }
}
