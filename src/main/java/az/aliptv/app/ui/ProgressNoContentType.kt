/*
 * A content-type function that returns null for any progress entry, so no content type is set.
 */
package az.aliptv.app.ui

private val ProgressNoContentType: (Any?) -> Any? = { null }
