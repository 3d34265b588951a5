/*
 * No-argument callback that opens the channel list by setting its shared flag.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState

internal class ShowListAction(private val showList: MutableState<Boolean>) : () -> Unit { override fun invoke() { showList.value = true } }
