package az.aliptv.app.ui

/**
 * Maps a grid index to the key of the item at that index.
 */
private class KeyByIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * The index arrives untyped, so anything but a Number throws ClassCastException here.
     */
    override fun invoke(index: Any?): Any? = key(items[(index as Number).toInt()])
}
