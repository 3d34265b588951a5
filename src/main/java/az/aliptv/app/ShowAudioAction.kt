/*
 * No-argument callback that opens the audio picker by setting its shared flag.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class ShowAudioAction(private val showAudio: MutableState<Boolean>) : () -> Unit { override fun invoke() { showAudio.value = true } }
