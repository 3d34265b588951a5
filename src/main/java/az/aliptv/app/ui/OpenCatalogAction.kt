package az.aliptv.app.ui

/**
 * Click action for a catalog card: opens the captured catalog.
 */
internal class OpenCatalogAction(
    private val onOpen: (Catalog) -> Unit,
    private val c: Catalog,
) : () -> Unit {
    /**
     * Every invocation opens the catalog given at construction, since c never changes.
     */
    override fun invoke() = onOpen(c)
}
