/*
 * Calls onOpen with the one item it was built with.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

internal class TvVodTopClick(
    private val onOpen: (VodItem) -> Unit,
    private val x: VodItem,
) : () -> Unit {
    override fun invoke() {
        onOpen(x)
    }
}
