/*
 * Content-type lambda for lazy lists that gives every item null.
 */
package az.aliptv.app.ui

// contentType = { null }
internal object NullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
