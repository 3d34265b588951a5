/*
 * Switches the view model's tab to the id of the given playlist.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.PlaylistInfo

internal class PlaylistTabSelect(
    private val vm: HomeVM,
    private val info: PlaylistInfo,
) : () -> Unit {
    override fun invoke() {
        vm.setTab(info.id)
    }
}
