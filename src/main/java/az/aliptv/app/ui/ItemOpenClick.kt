/*
 * Click handler that passes list[i] to onOpen; i must be a valid index into list.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.VodItem

class ItemOpenClick(
    private val onOpen: (VodItem) -> Unit,
    private val list: List<VodItem>,
    private val i: Int,
) : () -> Unit {
    override fun invoke() {
        onOpen(list[i])
    }
}
