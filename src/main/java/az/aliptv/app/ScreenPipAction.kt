/*
 * Wraps the activity's enterPip call as a no-argument callback.
 */
package az.aliptv.app

internal class ScreenPipAction(private val activity: VodPlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.enterPip()
    }
}
