package az.aliptv.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKt13 {
  /**
   * Plain () -> Unit type suits slots without a row, such as placeholders.
   */
  val INSTANCE: @Composable () -> Unit = {
     Text(
        "Kanal axtar…",
        color = muted,
     )
  }
}
