package az.aliptv.app.ui

/**
 * A null content type puts every grid cell in one reuse pool.
 */
private val VodGridNoContentType: (Any?) -> Any? = { null }
