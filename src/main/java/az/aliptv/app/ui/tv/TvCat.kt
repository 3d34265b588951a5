package az.aliptv.app.ui.tv

import az.aliptv.app.data.Channel

// Single TV-catalog category.
internal data class TvCat(val key: String, val title: String, val icon: String, val list: List<Channel>)
