/*
 * Zero-argument callback that hands its captured Catalog to the supplied onPick handler each time
 * it is invoked.
 */
package az.aliptv.app.ui

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class ChannelPickAction(
    private val onPick: (Catalog) -> Unit,
    private val c: Catalog
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        onPick(c)
    }
}
