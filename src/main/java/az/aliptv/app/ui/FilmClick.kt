/*
 * Click handler object that sends Dest.Film to onDest when invoked.
 */
package az.aliptv.app.ui

class FilmClick(
    private val onDest: (Dest) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDest(Dest.Film)
    }
}
