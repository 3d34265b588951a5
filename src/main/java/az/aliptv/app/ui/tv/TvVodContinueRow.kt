package az.aliptv.app.ui.tv

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import az.aliptv.app.data.Progress
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodItem

/**
 * Row content for the continue-watching entries. Each card opens its saved item and offers an
 * action that clears the saved progress and takes the card out of the row.
 */
internal class TvVodContinueRow(
    private val cont: MutableList<Progress>,
    private val ctx: Context,
    private val series: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(row: LazyListScope) {
        row.items(cont, key = TvVodContinueKey()) { p ->
            // An episode's card stands for its series (from the loaded list when there); a film's for the film.
            val v = series.firstOrNull { it.id == p.item.sid } ?: VodItem(p.item.kind, p.item.sid ?: p.item.id, p.item.title, p.item.img, "", 0.0, 0L, "", "", "")
            val onClick: () -> Unit = remember(onOpen, p) {
                { onOpen(v) }
            }

            PosterCard(
                item = v, width = 220,
                onClick = onClick,
            ) {
                listOf<Pair<String, () -> Unit>>(
                    "İzlə" to { onOpen(v) },
                    "Siyahıdan sil" to {
                        // Clears this entry's progress, so it leaves the row.
                        Vod.removeProgress(p.item.key)
                        cont.remove(p)
                    },
                )
            }
        }
    }
}
