package az.aliptv.app.ui.tv

import az.aliptv.app.data.VodData

// TV VOD-catalog load state.
internal sealed interface TvV {
    object Busy : TvV
    /**
     * Both catalogs arrive together; there is no partial-success state.
     */
    class Ok(val films: VodData, val series: VodData) : TvV
    class Err(val msg: String) : TvV
}
