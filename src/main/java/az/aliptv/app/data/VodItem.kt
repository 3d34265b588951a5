/*
 * Ten required fields; as a data class, two items are equal only when all ten match.
 */
package az.aliptv.app.data

data class VodItem(
    val kind: String, val id: String, val name: String, val img: String,
    val cat: String, val rating: Double, val added: Long, val ext: String,
    val year: String, val plot: String,
)
