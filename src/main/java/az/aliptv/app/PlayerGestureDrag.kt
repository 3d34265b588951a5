package az.aliptv.app

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.math.roundToInt

internal class PlayerGestureDrag(private val scope: PointerInputScope, private val left: BooleanRef, private val bri: FloatRef, private val activity: PlayerActivity, private val vol: FloatRef) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Dragging up (negative dragAmount) raises the level, and a full-height drag changes it by 1.4; for
        // example, 500 px up on a 1000 px view adds 0.7.
        val d = -dragAmount / scope.size.height * 1.4f
        // Brightness bottoms out at 0.02 so the screen never goes fully dark, while volume may
        // reach 0; the HUD shows whole percents.
        if (left.element) { bri.element = (bri.element + d).coerceIn(0.02f, 1f); activity.brightness = bri.element; activity.hud = "☀ Parlaqlıq ${(bri.element*100).roundToInt()}%" }
        else { vol.element = (vol.element + d).coerceIn(0f, 1f); activity.volume = vol.element; activity.hud = "🔊 Səs ${(vol.element*100).roundToInt()}%" }
    }
}
