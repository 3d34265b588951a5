/*
 * A content-type function that returns null for any grid item, so no content type is set.
 */
package az.aliptv.app.ui

internal val VodGridNoContentType: (Any?) -> Any? = { null }
