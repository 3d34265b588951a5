package az.aliptv.app

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PlayerZapOnDoubleTap(private val scope: PointerInputScope, private val activity: PlayerActivity) : (Offset) -> Unit {
    /**
     * A double tap on the left half zaps back and on the right half forward; the exact midpoint goes
     * forward.
     */
    override fun invoke(o: Offset) { activity.zap(if (o.x < scope.size.width / 2f) -1 else 1) }
}
