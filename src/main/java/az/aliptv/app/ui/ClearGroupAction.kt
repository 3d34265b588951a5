/*
 * Clears the group filter by setting the view model's group state to null.
 */
package az.aliptv.app.ui

internal class ClearGroupAction(
    private val vm: HomeVM,
) : () -> Unit {
    override fun invoke() {
        vm.group.value = null
    }
}
