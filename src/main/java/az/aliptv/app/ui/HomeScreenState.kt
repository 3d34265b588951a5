package az.aliptv.app.ui

import androidx.compose.runtime.State
import az.aliptv.app.data.Channel

// State readers used by the channel list items (HomeTabItem, ChannelItem).
internal fun homeScreenLambda3(s: State<String?>) = s.value
internal fun homeScreenLambda5(s: State<List<Channel>>) = s.value
internal fun homeScreenLambda6(s: State<List<String>>) = s.value
