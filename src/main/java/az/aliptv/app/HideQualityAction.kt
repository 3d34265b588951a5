package az.aliptv.app

import androidx.compose.runtime.MutableState

/**
 * Closes the quality picker without changing the track.
 */
private class HideQualityAction(private val showQuality: MutableState<Boolean>) : () -> Unit { override fun invoke() { showQuality.value = false } }
