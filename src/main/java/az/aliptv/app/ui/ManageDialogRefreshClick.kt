/*
 * Click handler asking HomeVM to refresh the captured playlist's id.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.PlaylistInfo

class ManageDialogRefreshClick(private val vm: HomeVM, private val p: PlaylistInfo) : (() -> Unit) {
    override fun invoke() {
        vm.refresh(p.id)
    }
}
