package az.aliptv.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import az.aliptv.app.ui.gold

/**
 * Each lambda is created once and shared by every use; lambda1 and lambda3 render the same gold
 * label.
 */
internal object ComposableSingletonsPlayerActivity {
  val lambda1: @Composable RowScope.() -> Unit = {
    Text(
      text = "Bağla",
      color = gold
    )
  }

  val lambda2: @Composable () -> Unit = {
    Text(
      text = "Kanallar",
      fontWeight = FontWeight.Bold
    )
  }

  val lambda3: @Composable RowScope.() -> Unit = {
    Text(
      text = "Bağla",
      color = gold
    )
  }
}
