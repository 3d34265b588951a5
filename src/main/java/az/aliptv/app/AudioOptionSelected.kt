/*
 * Applies the chosen audio option at index i through Engine, then hides the audio picker; i must
 * be a valid index into opts.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class AudioOptionSelected(private val opts: List<TrackOpt>, private val showAudio: MutableState<Boolean>) : (Int) -> Unit {
    override fun invoke(i: Int) { Engine.applyOverride(opts[i]); showAudio.value = false }
}
