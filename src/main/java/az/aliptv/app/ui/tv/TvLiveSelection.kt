package az.aliptv.app.ui.tv

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

// TV Live secim indeksi; 1'den baslar.
internal object TvLiveSelection : () -> MutableIntState {
    /**
     * Each call makes a fresh state that starts at 1.
     */
    override fun invoke() = mutableIntStateOf(1)
}
