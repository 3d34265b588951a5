/*
 * A single shared click handler whose invocation does nothing at all.
 */
package az.aliptv.app.ui

object LoginScreenClick : (() -> Unit) {
    override fun invoke() {}
}
