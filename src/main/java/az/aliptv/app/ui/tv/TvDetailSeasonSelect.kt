/*
 * When invoked, writes its fixed season number into the shared season state.
 */
package az.aliptv.app.ui.tv

import androidx.compose.runtime.MutableIntState

internal class TvDetailSeasonSelect(
    private val s: Int,
    private val season: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        season.intValue = s
    }
}
