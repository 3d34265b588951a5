/*
 * No-argument callback that closes the player activity by calling its finish method.
 */
package az.aliptv.app

internal class FinishAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { activity.finish() } }
