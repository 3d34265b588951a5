/*
 * Each call creates a new, unshared mutable state whose starting value is Dest.Gate.
 */
package az.aliptv.app.ui.tv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import az.aliptv.app.ui.Dest

// Baslangic hedefi: Gate.
internal object TvRootDest : () -> MutableState<Dest> {
    override fun invoke() = mutableStateOf<Dest>(Dest.Gate)
}
