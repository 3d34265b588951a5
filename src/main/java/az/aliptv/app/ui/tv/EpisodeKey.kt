package az.aliptv.app.ui.tv

import az.aliptv.app.data.EpisodeItem

internal object EpisodeKey : (EpisodeItem) -> Any {
    /**
     * The key is the episode id prefixed with "e", e.g. id 42 gives "e42".
     */
    override fun invoke(it: EpisodeItem): Any = "e${it.id}"
}
