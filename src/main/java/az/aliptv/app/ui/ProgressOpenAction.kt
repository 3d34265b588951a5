package az.aliptv.app.ui

import android.content.Context

import az.aliptv.app.data.Progress
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.tv.tvPlay

/**
 * Click handler for one progress row. If no series matches, the click does nothing.
 */
internal class ProgressOpenAction(
    private val p: Progress,
    private val ctx: Context,
    private val series: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (p.item.kind == "movie") {
            // Movies play at once as a one-item playlist starting from index 0.
            tvPlay(ctx, listOf(p.item), 0)
        } else {
            // Episodes open their parent series, matched by series id or, failing that, the item id
            (series.firstOrNull { it.id == (p.item.sid ?: p.item.id) }?.let(onOpen))
        }
    }
}
