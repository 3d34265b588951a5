/*
 * Toggles the channel's favourite entry by its URL; with a null channel it only bumps interact.
 */
package az.aliptv.app

import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store

internal class ToggleFavAction(private val channel: Channel?, private val activity: PlayerActivity) : () -> Unit { override fun invoke() { channel?.let { Store.toggleFav(it.url) }; activity.interact++ } }
