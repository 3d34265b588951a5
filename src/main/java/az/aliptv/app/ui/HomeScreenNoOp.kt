package az.aliptv.app.ui

// Default empty callback used by HomeScreen.
internal object HomeScreenNoOp : () -> Unit {
    /**
     * Being an object, every use shares one instance.
     */
    override fun invoke() = Unit
}
