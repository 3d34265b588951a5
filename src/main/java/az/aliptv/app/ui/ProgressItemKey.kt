/*
 * Keys each progress entry by the key of the item it tracks.
 */
package az.aliptv.app.ui

import az.aliptv.app.data.Progress

internal val ProgressItemKey: (Progress) -> Any = { it.item.key }
