/*
 * Handles taps on one side of the video. A single tap flips the controls' visibility and bumps the
 * stamp, even while locked. A double tap, unless locked, seeks 10 seconds back when side is 0 and
 * 10 seconds forward otherwise.
 */
package az.aliptv.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectVideoTaps(
  side: Int,
  locked: MutableState<Boolean>,
  activity: VodPlayerActivity,
  seekFlash: MutableState<String?>,
  ui: MutableState<Boolean>,
  stamp: MutableIntState,
) = detectTapGestures(
  onTap = {
    ui.value = !ui.value
    stamp.intValue++
  },
  onDoubleTap = {
    if (!locked.value) activity.seek(seekFlash, if (side == 0) -10_000L else 10_000L)
  },
)
