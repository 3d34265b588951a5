package az.aliptv.app

import androidx.compose.runtime.Composable

/** Composable content of the VOD player screen. */
class VodPlayerScreenContent(private val activity: VodPlayerActivity) {
    @Composable
    operator fun invoke() {
        activity.Screen()
    }
}
