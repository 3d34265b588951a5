package az.aliptv.app

/**
 * Hands off to the activity's picture-in-picture entry.
 */
private class EnterPipAction(private val activity: PlayerActivity) : () -> Unit { override fun invoke() { activity.enterPip() } }
