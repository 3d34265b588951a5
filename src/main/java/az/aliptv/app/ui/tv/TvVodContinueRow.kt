package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import az.aliptv.app.data.Progress
import az.aliptv.app.data.VodItem

/**
 * Row content for the continue-watching entries. Each card opens the item under its progress id
 * and offers an action that clears the saved progress.
 */
internal class TvVodContinueRow(
    private val cont: List<Progress>,
    private val ctx: Context,
    private val series: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(row: LazyListScope) {
        row.items(cont, key = TvVodContinueKey()) { p ->
            val onClick: () -> Unit = remember(this@TvVodContinueRow.onOpen, p) {
                { this@TvVodContinueRow.onOpen(p.item().copy(id = p.id)) }
            }

            PosterCard(
                item = p.item().copy(id = p.id),
                onClick = onClick,
            ) {
                val st = listOf<Pair<String, () -> Unit>>(
                    "İzlə" to { this@TvVodContinueRow.onOpen(p.item().copy(id = p.id)) },
                    "Siyahıdan sil" to {
                        // Saving 0.0 for both values clears this entry's progress.
                        FileStore.saveVodProgress(this@TvVodContinueRow.ctx, p.id, 0.0, 0.0)
                        // Series progress is reset only for series entries.
                        if (p.isSeries()) setSeriesProgress(this@TvVodContinueRow.series, 0)
                    },
                )
                st
            }
        }
    }
}
