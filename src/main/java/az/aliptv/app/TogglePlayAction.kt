/*
 * Toggles playback through Engine and bumps the activity's interact counter.
 */
package az.aliptv.app

internal class TogglePlayAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { Engine.togglePlay(); activity.interact++ } }
