package az.aliptv.app.ui.tv

import androidx.compose.runtime.MutableIntState

// Reads the current value of a mutable int state that the hero section uses.
private fun tvHeroIntValue(state: MutableIntState): Int = state.intValue
