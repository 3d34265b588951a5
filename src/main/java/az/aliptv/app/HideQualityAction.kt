/*
 * No-argument callback that hides the quality picker by clearing its shared visibility flag.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class HideQualityAction(private val showQuality: MutableState<Boolean>) : () -> Unit { override fun invoke() { showQuality.value = false } }
