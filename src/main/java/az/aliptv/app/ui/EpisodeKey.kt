package az.aliptv.app.ui

import az.aliptv.app.data.EpisodeItem

// the episodes LazyColumn's `key = { "e${it.id}" }`
internal object EpisodeKey : (EpisodeItem) -> Any {
    /**
     * Keys must be unique within the list, so episode ids must not repeat.
     */
    override fun invoke(e: EpisodeItem): Any = "e${e.id}"
}
