package az.aliptv.app.data

/** An item to play: stream URL plus display metadata. */
data class PlayItem(
    val key: String,
    val kind: String,
    val id: String,
    val sid: String?,     // series id
    val season: Int,
    val title: String,
    val sub: String?,
    val img: String,
    val url: String,
)
