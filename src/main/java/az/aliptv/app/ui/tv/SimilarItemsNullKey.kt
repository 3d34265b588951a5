package az.aliptv.app.ui.tv

/**
 * A function that ignores its argument and always returns null.
 */
private val similarItemsNullKey: (Any?) -> Any? = { null }
