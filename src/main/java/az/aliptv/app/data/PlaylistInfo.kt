package az.aliptv.app.data

/** Metadata about a playlist. */
data class PlaylistInfo(
    val id: String,
    val name: String,
    val url: String?,
    val updated: Long,
    val count: Int,
)
