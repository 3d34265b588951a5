/*
 * Click handler that deletes its captured playlist from Store by id.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.PlaylistInfo
import az.aliptv.app.data.Store

class ManageDialogDeleteClick(private val p: PlaylistInfo) : (() -> Unit) {
    override fun invoke() {
        Store.delete(p.id)
    }
}
