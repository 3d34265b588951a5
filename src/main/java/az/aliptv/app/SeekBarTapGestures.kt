/*
 * A tap seeks straight to the tapped point: x as a fraction of the width, clamped to 0..1, times
 * total.
 */
package az.aliptv.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.seekBarTapGestures(
    onDone: (Long) -> Unit,
    total: Long
) {
    detectTapGestures(onTap = { o ->
        onDone(((o.x / size.width).coerceIn(0f, 1f) * total).toLong())
    })
}
