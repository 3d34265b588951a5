package az.aliptv.app.ui

import az.aliptv.app.data.Channel

/**
 * Generated equality and hashCode compare all fields, including every channel in
 * list.
 */
internal data class Catalog(val key: String, val title: String, val icon: String, val list: List<Channel>)
