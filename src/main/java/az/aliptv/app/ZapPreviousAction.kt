/*
 * No-argument callback that moves one channel back by calling the activity's zap(-1).
 */
package az.aliptv.app

internal class ZapPreviousAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { activity.zap(-1) } }
