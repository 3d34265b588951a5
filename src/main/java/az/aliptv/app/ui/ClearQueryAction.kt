/*
 * Resets the view model's search query to an empty string through its query state.
 */
package az.aliptv.app.ui

internal class ClearQueryAction(
    private val vm: HomeVM,
) : () -> Unit {
    override fun invoke() {
        vm.query.value = ""
    }
}
