/*
 * Switches the view model to the "fav" tab by calling setTab.
 */
package az.aliptv.app.ui

internal class FavTabSelect(
    private val vm: HomeVM,
) : () -> Unit {
    override fun invoke() {
        vm.setTab("fav")
    }
}
