package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreenKt15 {
  /**
   * Same word as the close label in AccountsKt, but drawn in muted.
   */
  val INSTANCE: @Composable RowScope.() -> Unit = {
     Text("Bağla", color = muted)
  }
}
