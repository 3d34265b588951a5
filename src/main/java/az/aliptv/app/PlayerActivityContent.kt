/*
 * Composable entry point that draws the given activity's PlayerScreen content.
 */
package az.aliptv.app

import androidx.compose.runtime.Composable

@Composable
internal fun PlayerActivityContent(activity: PlayerActivity) {
    activity.PlayerScreen()
}
