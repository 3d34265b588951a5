package az.aliptv.app.ui

/**
 * Default item key used by `items(...)`: always null.
 */
private val NullKey: (Any?) -> Nothing? = { null }
