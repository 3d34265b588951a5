package az.aliptv.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import az.aliptv.app.ui.gold

/**
 * Each lambda is created once and shared by every use; closeLabel serves both the channel list and
 * the track pickers.
 */
internal object PlayerDialogLabels {
  val closeLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Bağla",
      color = gold
    )
  }

  val channelsTitle: @Composable () -> Unit = {
    Text(
      text = "Kanallar",
      fontWeight = FontWeight.Bold
    )
  }
}
