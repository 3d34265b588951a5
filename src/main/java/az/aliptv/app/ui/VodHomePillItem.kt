package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * remember keyed on onDest reuses one VodHomeAction until onDest changes.
 */
fun VodHomePillItem(
    dest: Dest,
    onDest: (Dest) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Pill("Ana səhifə", dest == Dest.VodHome, remember(onDest) { VodHomeAction(onDest) })
}
