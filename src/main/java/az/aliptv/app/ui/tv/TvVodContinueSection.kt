/*
 * Draws the continue-watching block: a title, then a horizontal lazy row whose cards come from
 * TvVodContinueRow.
 */
package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.unit.dp
import az.aliptv.app.data.Progress
import az.aliptv.app.data.VodItem

internal class TvVodContinueSection(
    private val cont: List<Progress>,
    private val ctx: Context,
    private val series: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        RowTitle("Davam et")
        // The progress list is copied into a snapshot state list that is remembered while cont
        // stays equal, so a card's remove action recomposes the row; a different cont starts a
        // fresh copy and brings removed entries back.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 40.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            content = TvVodContinueRow(remember(cont) { cont.toMutableStateList() }, ctx, series, onOpen),
        )
    }
}
