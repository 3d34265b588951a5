package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SeekDragChange(
  private val drag: MutableState<Long?>,
  private val stamp: MutableIntState,
) : (Long) -> Unit {
  override fun invoke(v: Long) {
    // Only stores the preview position; the player is not moved until CommitSeek.
    drag.value = v
    stamp.intValue++
  }
}
