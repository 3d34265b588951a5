/*
 * Renders the hero banner as a single lazy-list item. It holds the account, hero items, open
 * callback and context, and passes all four to Hero when composed. The item scope is taken but not
 * used.
 */
package az.aliptv.app.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct

internal class VodHeroContent(
    private val acct: XAcct,
    private val heroes: List<VodItem>,
    private val onOpen: (VodItem) -> Unit,
    private val ctx: Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Hero(acct, heroes, onOpen, ctx)
    }
}
