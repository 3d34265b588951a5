package az.aliptv.app.ui

import az.aliptv.app.data.VodItem

// `key = { "${it.kind}${it.id}" }` for Detail's VodItem row
internal object VodKindKey : (VodItem) -> Any {
    /**
     * Joining kind and id keeps equal ids of different kinds apart.
     */
    override fun invoke(it: VodItem): Any = it.kind + it.id
}
