/*
 * Returns a lazy-list item that draws the film pill, highlighted when dest is Dest.Film, with its
 * FilmClick remembered per onDest.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

fun FilmPillItem(
    dest: Dest,
    onDest: (Dest) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Pill("Filmlər", dest == Dest.Film, remember(onDest) { FilmClick(onDest) })
}
