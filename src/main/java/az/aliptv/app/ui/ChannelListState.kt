package az.aliptv.app.ui

import androidx.compose.runtime.State
import az.aliptv.app.data.Channel

// State readers used by the channel list items (HomeTabItem, ChannelItem).
internal fun selectedGroup(s: State<String?>) = s.value
internal fun shownChannels(s: State<List<Channel>>) = s.value
internal fun favoriteUrls(s: State<List<String>>) = s.value
