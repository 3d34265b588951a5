/*
 * Turns a vertical drag into a brightness change (side 0) or a volume change (any other side). It
 * updates the shared level seeded by HudLevelInit, sets the HUD label, and sets its fill value.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

internal class HudDragChange(
  private val level: Ref.FloatRef,
  private val side: Int,
  private val activity: VodPlayerActivity,
  private val locked: MutableState<Boolean>,
  private val hud: MutableState<String?>,
  private val hudValue: MutableFloatState,
) : (PointerInputChange, Float) -> Unit {
  override fun invoke(c: PointerInputChange, drag: Float) {
    // While locked, drags change nothing, so the level keeps its last value.
    if (locked.value) return
    // Dragging up raises the level; 700 px span the full range.
    val delta = -drag / 700f
    // Example: a 70 px upward drag gives a drag of -70 and a delta of +0.1, so a level of 0.5
    // becomes 0.6 and shows 60%. The clamp keeps the level within 0..1.
    level.element = (level.element + delta).coerceIn(0f, 1f)
    if (side == 0) {
      // Brightness is never set below 0.02, but the stored level can still reach 0, so the HUD can
      // read 0%.
      activity.setBrightness(level.element.coerceAtLeast(0.02f))
      hud.value = "☀  ${(level.element * 100).toInt()}%"
    } else {
      activity.setVolume(level.element)
      hud.value = "🔊  ${(level.element * 100).toInt()}%"
    }
    hudValue.floatValue = level.element
  }
}
