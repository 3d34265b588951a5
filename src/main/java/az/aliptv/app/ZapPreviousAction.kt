package az.aliptv.app

/**
 * Steps one channel back.
 */
private class ZapPreviousAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { activity.zap(-1) } }
