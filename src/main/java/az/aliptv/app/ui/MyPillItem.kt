/*
 * Returns a lazy-list item that draws the Dest.My pill, highlighted when dest is Dest.My, with its
 * MyClick remembered per onDest.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

fun MyPillItem(
    dest: Dest,
    onDest: (Dest) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Pill("Siyahım", dest == Dest.My, remember(onDest) { MyClick(onDest) })
}
