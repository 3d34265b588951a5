/*
 * Renders item i of a VodItem row as a poster card of size 168, and the click calls onOpen with
 * that item.
 */
package az.aliptv.app.ui.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import az.aliptv.app.data.VodItem

internal class TvRowItem(
    private val items: List<VodItem>,
    private val firstFocus: FocusRequester,
    private val onOpen: (VodItem) -> Unit,
) {
    @Composable operator fun invoke(scope: LazyItemScope, i: Int) {
        val it = items[i]
        // Only the first item gets firstFocus, so focus can be sent to the row's start.
        val requester = if (i == 0) firstFocus else null
        // Remembered per onOpen and item, so the same lambda is reused until either one changes.
        val function: () -> Unit = remember(onOpen, it) { { onOpen(it) } }
        PosterCard(
            it, 168, requester = requester, onClick = function)
    }
}
