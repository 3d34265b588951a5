/*
 * When the Compose effect is disposed, clears the activity's remoteKey by setting it to null.
 */
package az.aliptv.app

import androidx.compose.runtime.DisposableEffectResult

internal class ClearRemoteKeyOnDispose(
    private val activity: VodPlayerActivity
) : DisposableEffectResult {
    override fun dispose() {
        activity.remoteKey = null
    }
}
