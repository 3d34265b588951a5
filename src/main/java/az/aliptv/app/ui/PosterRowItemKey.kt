/*
 * Builds a row key by concatenating an item's kind and id, so equal ids under different kinds get
 * different keys.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.VodItem

internal val PosterRowItemKey: (VodItem) -> Any = { it.kind + it.id }
