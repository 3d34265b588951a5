package az.aliptv.app.ui

/**
 * Maps a grid index to the content type of the item at that index.
 */
private class ContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of yielding a null type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
