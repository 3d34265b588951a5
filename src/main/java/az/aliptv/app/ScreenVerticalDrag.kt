package az.aliptv.app

import android.media.AudioManager
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Drags on side 0 change window brightness and on any other side change music volume. Nothing
 * changes while locked is true.
 */
suspend fun PointerInputScope.screenVerticalDrag(
    side: Int,
    activity: VodPlayerActivity,
    locked: MutableState<Boolean>,
    hud: MutableState<String?>,
    hudV: MutableFloatState,
) {
    var dragY = 0f
    detectVerticalDragGestures(
        onDragStart = { offset -> dragY = offset.y },
        onVerticalDrag = { change, dy ->
            if (locked.value) return@detectVerticalDragGestures
            change.consume()
            // dragY follows the finger; moves from the top 48 px are left to the system's status
            // bar.
            if (dragY < 48f) return@detectVerticalDragGestures
            dragY += dy
            val amt = dy / size.height.toFloat()
            if (side == 0) {
                val w = activity.window ?: return@detectVerticalDragGestures
                val lp = w.attributes
                // A negative screenBrightness means the window follows the system setting, so it
                // starts from 0.5. For example, dy -100 on a 1000 px height gives amt -0.1, and
                // 0.5 becomes 0.6.
                lp.screenBrightness = (lp.screenBrightness.let { if (it < 0f) 0.5f else it } - amt).coerceIn(0f, 1f)
                // The edited attributes take effect only once they are assigned back to the
                // window.
                w.attributes = lp
                hudV.floatValue = lp.screenBrightness; hud.value = "parlaqlıq"
            } else {
                val a = activity.audioManager ?: return@detectVerticalDragGestures
                val max = a.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Dragging up raises the volume, as it raises the brightness. toInt truncates
                // toward zero, so with max 15 and amt -0.05 the step is 0.75 → 0 and the volume
                // stays put.
                val step = (-amt * max).toInt()
                // step is non-zero only when max is above zero, so the division below never
                // divides by zero.
                if (step != 0) {
                    val now = a.getStreamVolume(AudioManager.STREAM_MUSIC)
                    val next = (now + step).coerceIn(0, max)
                    // Flag 0 sets the level without showing the system volume panel.
                    a.setStreamVolume(AudioManager.STREAM_MUSIC, next, 0)
                    hudV.floatValue = next / max.toFloat(); hud.value = "ses"
                }
            }
        },
    )
}
