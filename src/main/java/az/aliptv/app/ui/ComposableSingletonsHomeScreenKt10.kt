package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKt10 {
  /**
   * Only the colour is set; size and weight come from the surrounding text style.
   */
  val INSTANCE: @Composable RowScope.() -> Unit = {
     Text("Playlistlər", color = muted)
  }
}
