/*
 * Adapts a per-item span function to the lazy grid's index-based span callback. It looks up the
 * item at the index and passes the grid's span scope through unchanged, so the item function can
 * read line sizes such as maxLineSpan.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import az.aliptv.app.data.VodItem

internal class VodGridSpanAt(
    private val span: (LazyGridItemSpanScope, VodItem) -> GridItemSpan,
    private val items: List<VodItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
