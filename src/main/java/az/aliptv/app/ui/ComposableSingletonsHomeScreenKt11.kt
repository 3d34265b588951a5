package az.aliptv.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsHomeScreenKt11 {
  /**
   * The leading plus sign is literal text, not an icon.
   */
  val INSTANCE: @Composable RowScope.() -> Unit = {
     Text("+ Əlavə et", fontWeight = FontWeight.Bold)
  }
}
