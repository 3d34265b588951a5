/*
 * Every field has a default, so a VodInfo can be built from only the values at hand.
 */
package az.aliptv.app.data

/**
 * When episodes is not given, it is an empty map with no Int keys.
 */
data class VodInfo(
    val plot: String = "", val genre: String = "", val cast: String = "",
    val director: String = "", val duration: String = "", val release: String = "", val backdrop: String = "", val poster: String = "",
    val rating: Double = 0.0, val ext: String = "",
    val episodes: Map<Int, List<EpisodeItem>> = emptyMap(),
)
