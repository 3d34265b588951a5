/*
 * Poster row of up to 30 items titled clean(c), else c if blank.
 */
package az.aliptv.app.ui

import androidx.compose.runtime.Composable
import az.aliptv.app.data.VodItem

@Composable
internal fun CleanTitleRow(c: String, l: List<VodItem>, onOpen: (VodItem) -> Unit) {
    val t = clean(c)
    PosterRow(t.ifBlank { c }, l.take(30), onOpen)
}
