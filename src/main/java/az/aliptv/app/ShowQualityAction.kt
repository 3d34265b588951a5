/*
 * No-argument callback that opens the quality picker by setting its shared flag.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class ShowQualityAction(private val showQuality: MutableState<Boolean>) : () -> Unit { override fun invoke() { showQuality.value = true } }
