/*
 * Renders the playlist at the given index as a pill labelled with its name, selected when effTab
 * equals its id; tapping it calls setTab with that id.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import az.aliptv.app.data.PlaylistInfo

internal class PlaylistTabItem(
    private val items: List<PlaylistInfo>,
    private val effTab: String,
    private val vm: HomeVM,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val info = items[index]
        Pill(info.name, effTab == info.id, PlaylistTabSelect(vm, info))
    }
}
