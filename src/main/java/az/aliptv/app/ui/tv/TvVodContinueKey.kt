package az.aliptv.app.ui.tv

import az.aliptv.app.data.Progress

internal class TvVodContinueKey() : (Progress) -> Any {
    /**
     * Keyed by the saved item's key, so a card keeps its state when the row reorders.
     */
    override fun invoke(p: Progress): Any = p.item.key
}
