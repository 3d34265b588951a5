/*
 * A shared () -> Unit whose invocation does nothing at all.
 */
package az.aliptv.app.ui.tv

// Bos lambda.
internal object TvLoginAction : () -> Unit {
    override fun invoke() {}
}
