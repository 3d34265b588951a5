/*
 * At drag start, seeds the shared level from the current brightness (side 0) or volume, so
 * HudDragChange adjusts from there.
 */
package az.aliptv.app

import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

internal class HudLevelInit(
  private val level: Ref.FloatRef,
  private val side: Int,
  private val activity: VodPlayerActivity,
) : (Offset) -> Unit {
  override fun invoke(start: Offset) {
    level.element = if (side == 0) activity.currentBrightness() else activity.currentVolume()
  }
}
