package az.aliptv.app.ui

/**
 * Item key for the catalogs grid: the catalog's own key.
 */
private val CatalogKey: (Catalog) -> String = { it.key }
