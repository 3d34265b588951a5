/*
 * Toggles a title's favourite flag and keeps whatever Vod.toggleFav returns in shared state.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.MutableState
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodItem

// Detail's favourite toggle onClick
internal class FavAction(private val item: VodItem, private val fav: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { fav.value = Vod.toggleFav(item) }
}
