/*
 * Switches the view model to the "recent" tab by calling setTab.
 */
package az.aliptv.app.ui

internal class RecentTabSelect(
    private val vm: HomeVM,
) : () -> Unit {
    override fun invoke() {
        vm.setTab("recent")
    }
}
