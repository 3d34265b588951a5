/*
 * A data class of five strings; copy() can change some fields and keep the rest.
 */
package az.aliptv.app.data

data class XAcct(val id: String, val name: String, val base: String, val user: String, val pass: String)
