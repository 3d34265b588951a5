package az.aliptv.app

/** Runs the track options' close action. */
class TrackOptsCloseAction(private val close: () -> Unit) : () -> Unit {
    override fun invoke() = close()
}
