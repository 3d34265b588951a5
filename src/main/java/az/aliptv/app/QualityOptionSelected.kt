/*
 * Handles a choice in the quality picker, then hides it.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState
import androidx.media3.common.C

internal class QualityOptionSelected(private val opts: List<TrackOpt>, private val showQuality: MutableState<Boolean>) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // Index 0 clears the video override; any other i applies opts[i - 1], so choosing 2
        // applies opts[1].
        if (i == 0) Engine.clearOverride(C.TRACK_TYPE_VIDEO) else Engine.applyOverride(opts[i - 1]); showQuality.value = false
    }
}
