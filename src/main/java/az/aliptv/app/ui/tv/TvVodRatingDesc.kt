/*
 * Orders items by rating, highest first, by swapping the compared arguments.
 */
package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodItem

internal class TvVodRatingDesc() : Comparator<VodItem> {
    override fun compare(a: VodItem, b: VodItem): Int {
        return compareValues(b.rating, a.rating)
    }
}
