package az.aliptv.app.ui.tv

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.Dest
import az.aliptv.app.ui.muted
import kotlinx.coroutines.delay

/** Film / serial səhifələri: pult üçün yatay cərgələr (klaviaturasız). */
@Composable
private fun TvVodBody(x: Dest, ok: TvV.Ok, tick: Int, ls: LazyListState, onOpen: (VodItem) -> Unit) {
    val ctx = LocalContext.current
    val movies = ok.films.list
    val shows = ok.series.list
    val all = when (x) { Dest.Film -> movies; Dest.Series -> shows; else -> (movies + shows) }
    val kindFilter = when (x) { Dest.Film -> "movie"; Dest.Series -> "series"; else -> "" }

    // Sorting happens before the filter, so items without an image are dropped but the order is
    // kept.
    val newest = remember(x, ok) { all.sortedByDescending { it.added }.filter { it.img.isNotBlank() } }
    val hero = remember(x, ok) { newest.take(5) }
    val top = remember(x, ok) { all.filter { it.rating > 0.0 && it.img.isNotBlank() }.sortedByDescending { it.rating }.take(10) }
    // Keyed on tick rather than ok, so saved progress is re-read whenever tick changes.
    val cont = remember(x, tick) {
        // Keeps only partly watched items: pos above 20_000 and below 95% of dur. For example, dur
        // 3_600_000 gives a cutoff of 3_420_000. An empty kindFilter on the home page admits both
        // kinds.
        Vod.progressAll().filter { it.pos > 20_000 && it.pos < it.dur * 0.95 && (kindFilter.isEmpty() || it.item.kind == kindFilter) }.take(20)
    }
    // Only the series page groups series; every other page groups films. Keeps the eight largest
    // categories.
    val cats = remember(x, ok) {
        (if (x == Dest.Series) shows else movies).groupBy { it.cat }.entries.sortedByDescending { it.value.size }.take(8)
    }
    val favs = remember(x, tick) { Vod.favs() }

    // Cərgələr hazır olanda ilk cərgəyə diqqət ver (pult üçün).
    val firstFocus = remember { FocusRequester() }
    // The delay lets the rows compose before focus is requested. runCatching absorbs the failure
    // when firstFocus is attached to nothing, such as when there is no hero row.
    LaunchedEffect(x) { delay(250); runCatching { firstFocus.requestFocus() } }

    if (x == Dest.My) {
        if (favs.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Siyahı boşdur. Film və ya serialın səhifəsində \u201c\uFF0B Siyahım\u201d düyməsinə basın.", color = muted, fontSize = 18.sp)
            }
        } else Column(Modifier.fillMaxSize()) {
            TvRow("Siyahım", favs, firstFocus, onOpen)
        }
        // The "My" page returns here and never builds the lazy list.
        return
    }
    LazyColumn(Modifier.fillMaxSize(), state = ls, contentPadding = PaddingValues(bottom = 40.dp)) {
        if (hero.isNotEmpty()) item(key = "hero") { HeroSection(hero, firstFocus, onOpen) }
        if (cont.isNotEmpty()) item(key = "cont") { ContSection(cont, ctx, shows, onOpen) }
        if (top.isNotEmpty()) item(key = "top") { TopSection(x, top, onOpen) }
        item(key = "new") { NewSection(newest, onOpen) }
        if (x == Dest.VodHome) {
            item(key = "f") { FilmSection(movies, onOpen) }
            item(key = "s") { SeriesSection(shows, onOpen) }
        }
        cats.forEach { (c, l) -> if (l.isNotEmpty()) item(key = "cat_$c") { CategorySection(c, l, onOpen) } }
    }
}
