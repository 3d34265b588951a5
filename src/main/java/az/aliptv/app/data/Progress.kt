package az.aliptv.app.data

/**
 * As a data class, two records are equal only when item, pos, dur and savedAt all match.
 */
data class Progress(val item: PlayItem, val pos: Long, val dur: Long, val savedAt: Long)
