package az.aliptv.app.ui

import az.aliptv.app.data.Channel

/**
 * File-private; generated equality and hashCode compare all fields, including every channel in
 * list.
 */
private data class Catalog(val key: String, val title: String, val icon: String, val list: List<Channel>)
