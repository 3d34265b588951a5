package az.aliptv.app.data

/** One episode in a series. */
data class EpisodeItem(
    val id: String,
    val title: String,
    val num: Int,
    val season: Int,
    val ext: String,
    val img: String,
    val plot: String,
    val duration: String,
)
