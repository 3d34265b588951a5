/*
 * Tap handler that flips overlay visibility and bumps the activity's interact counter.
 */
package az.aliptv.app

import androidx.compose.ui.geometry.Offset

internal class PlayerOverlayToggle(private val activity: PlayerActivity) : (Offset) -> Unit {
    override fun invoke(o: Offset) { activity.overlay = !activity.overlay; activity.interact++ }
}
