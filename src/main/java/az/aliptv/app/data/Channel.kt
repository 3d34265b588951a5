package az.aliptv.app.data

/** A single entry parsed from an M3U playlist. */
data class Channel(
    val name: String,
    val url: String,
    val logo: String?,
    val group: String,
    val userAgent: String? = null,
    val referrer: String? = null,
)
