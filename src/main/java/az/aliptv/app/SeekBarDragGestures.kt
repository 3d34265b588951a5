package az.aliptv.app

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.seekBarDragGestures(
    onDrag: (Long) -> Unit,
    total: Long,
    active: MutableState<Boolean>,
    onDone: (Long) -> Unit,
    pos: Long
) {
    // Start and each move report the finger's time, clamped to 0..total; the end commits the last
    // one. active holds only while dragging, and cancel commits nothing.
    var at = pos
    detectHorizontalDragGestures(onDragStart = { o ->
        active.value = true
        onDrag(((o.x / size.width).coerceIn(0f, 1f) * total).toLong().also { at = it })
    }, onDragEnd = {
        active.value = false
        onDone(at)
    }, onDragCancel = { active.value = false }, onHorizontalDrag = { c, _ ->
        onDrag(((c.position.x / size.width).coerceIn(0f, 1f) * total).toLong().also { at = it })
    })
}
