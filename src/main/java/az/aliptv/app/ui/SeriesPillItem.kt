/*
 * Returns a lazy-list item that draws the series pill, highlighted when dest is Dest.Series, with
 * its SeriesClick remembered per onDest.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

fun SeriesPillItem(
    dest: Dest,
    onDest: (Dest) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Pill("Seriallar", dest == Dest.Series, remember(onDest) { SeriesClick(onDest) })
}
