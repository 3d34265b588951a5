/*
 * Moves the activity to its next resize mode and bumps interact.
 */
package az.aliptv.app

import androidx.media3.ui.AspectRatioFrameLayout

/**
 * The order is FIT, then ZOOM, then FILL; any other value, FILL included, returns to FIT.
 */
internal class ResizeCycleAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { activity.resize = when (activity.resize) { AspectRatioFrameLayout.RESIZE_MODE_FIT->AspectRatioFrameLayout.RESIZE_MODE_ZOOM; AspectRatioFrameLayout.RESIZE_MODE_ZOOM->AspectRatioFrameLayout.RESIZE_MODE_FILL; else->AspectRatioFrameLayout.RESIZE_MODE_FIT }; activity.interact++ } }
