/*
 * Bundles a VodItem list with a list of strings; equality compares both lists.
 */
package az.aliptv.app.data

data class VodData(val list: List<VodItem>, val cats: List<String>)
