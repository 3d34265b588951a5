/*
 * Maps remote and keyboard key codes to player actions, returning true when a key is consumed.
 * Keys act only when no dialog is open, the screen is not locked and the activity is not in
 * picture-in-picture; otherwise every key falls through as unhandled. Most actions set uiState to
 * show the controls and increment stampState, so observers see a new value after each such key.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class VodRemoteKeyHandler(
    private val activity: VodPlayerActivity,
    private val hasNext: Boolean,
    private val dlgState: MutableState<String?>,
    private val lockedState: MutableState<Boolean>,
    private val seekFlashState: MutableState<String?>,
    private val uiState: MutableState<Boolean>,
    private val stampState: MutableIntState
) : (Int) -> Boolean {
    override fun invoke(k: Int): Boolean {
        if (dlgState.value == null && !lockedState.value && !activity.inPip) when (k) {
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER, android.view.KeyEvent.KEYCODE_SPACE, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (activity.player.isPlaying) activity.player.pause() else activity.player.play()
                uiState.value = true
                stampState.intValue = stampState.intValue + 1
                return true
            }
            // Play neither shows the controls nor increments the stamp, unlike pause.
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY -> {
                activity.player.play(); return true
            }
            android.view.KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                activity.player.pause()
                uiState.value = true
                stampState.intValue = stampState.intValue + 1
                return true
            }
            // Left or rewind steps back 10000 ms, and right or fast-forward steps ahead 10000 ms,
            // through activity.seek, which also receives seekFlashState.
            android.view.KeyEvent.KEYCODE_DPAD_LEFT, android.view.KeyEvent.KEYCODE_MEDIA_REWIND -> {
                activity.seek(seekFlashState, -10000L)
                uiState.value = true; stampState.intValue = stampState.intValue + 1
                return true
            }
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT, android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                activity.seek(seekFlashState, 10000L)
                uiState.value = true; stampState.intValue = stampState.intValue + 1
                return true
            }
            android.view.KeyEvent.KEYCODE_DPAD_DOWN, android.view.KeyEvent.KEYCODE_MENU -> {
                dlgState.value = "menu"
                return true
            }
            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                uiState.value = true; stampState.intValue = stampState.intValue + 1
                return true
            }
            android.view.KeyEvent.KEYCODE_MEDIA_NEXT -> {
                // The key is consumed even when hasNext is false and nothing happens.
                if (hasNext) activity.next(false); return true
            }
        }
        // Unmatched keys, and any key while a dialog, lock or picture-in-picture blocks input,
        // return false so other handlers can take them.
        return false
    }
}
