/*
 * Wraps the activity's finish call as a no-argument callback.
 */
package az.aliptv.app

internal class ScreenFinishAction(private val activity: VodPlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
