package az.aliptv.app

import androidx.compose.runtime.MutableState

// Writes the current value back into the state.
suspend fun screenSleepEndCheck(sleepEnd: MutableState<Boolean>) { sleepEnd.value = sleepEnd.value }
