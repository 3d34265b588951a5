/*
 * No-argument callback that forwards to the player activity's enterPip method.
 */
package az.aliptv.app

internal class EnterPipAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { activity.enterPip() } }
