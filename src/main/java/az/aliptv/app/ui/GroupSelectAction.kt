/*
 * Selects group g by writing it into the view model's group state.
 */
package az.aliptv.app.ui

internal class GroupSelectAction(
    private val vm: HomeVM,
    private val g: String,
) : () -> Unit {
    override fun invoke() {
        vm.group.value = g
    }
}
