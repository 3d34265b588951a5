/*
 * Click handler object that sends Dest.My to onDest when invoked.
 */
package az.aliptv.app.ui

class MyClick(
    private val onDest: (Dest) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDest(Dest.My)
    }
}
