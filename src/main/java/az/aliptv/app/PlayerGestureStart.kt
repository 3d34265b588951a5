/*
 * Drag-start handler that chooses whether the drag adjusts brightness or volume and loads that
 * level's current value from the activity.
 */
package az.aliptv.app

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.FloatRef

internal class PlayerGestureStart(private val left: BooleanRef, private val scope: PointerInputScope, private val bri: FloatRef, private val activity: PlayerActivity, private val vol: FloatRef) : (Offset) -> Unit {
    /**
     * A start point left of the horizontal midpoint picks brightness, while the midpoint and
     * anything right of it pick volume; only the chosen ref is refreshed.
     */
    override fun invoke(o: Offset) { left.element = o.x < scope.size.width / 2f; if (left.element) bri.element = activity.currentBrightness() else vol.element = activity.currentVolume() }
}
