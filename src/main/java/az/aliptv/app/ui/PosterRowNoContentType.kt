/*
 * A content-type function that returns null for any item, so no content type is set.
 */
package az.aliptv.app.ui

internal val PosterRowNoContentType: (Any?) -> Any? = { null }
