package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsHomeScreenKt12 {
  /**
   * Same label as ComposableSingletonsHomeScreenKt16, but typed for RowScope content such as
   * buttons.
   */
  val INSTANCE: @Composable RowScope.() -> Unit = {
     Text(
        "Playlist əlavə et",
        fontWeight = FontWeight.Bold,
     )
  }
}
