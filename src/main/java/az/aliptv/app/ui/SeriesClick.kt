/*
 * Click handler object that sends Dest.Series to onDest when invoked.
 */
package az.aliptv.app.ui

class SeriesClick(
    private val onDest: (Dest) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDest(Dest.Series)
    }
}
