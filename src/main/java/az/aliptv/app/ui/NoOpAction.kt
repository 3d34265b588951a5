package az.aliptv.app.ui

// empty onClick used in Detail's VodItem row
internal object NoOpAction : () -> Unit {
    /**
     * One shared instance; tapping a row in that list does nothing.
     */
    override fun invoke() = Unit
}
