/*
 * Opens the system share chooser with the cleaned title and app name as plain text.
 */
package az.aliptv.app.ui

import android.content.Context
import android.content.Intent
import az.aliptv.app.data.VodItem

// Detail's share onClick
internal class ShareAction(private val ctx: Context, private val item: VodItem) : () -> Unit {
    /**
     * Passing null gives the chooser no title.
     */
    override fun invoke() = ctx.startActivity(Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, clean(item.name) + " — ALİPTV"), null
    ))
}
