package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct
import coil.compose.AsyncImage

@Composable
private fun TvDetail(acct: XAcct, item: VodItem, list: List<VodItem>, onOpen: (VodItem) -> Unit) {
    val ctx = LocalContext.current
    // Restarts whenever item changes. A failed fetch leaves null, the same as still loading, so
    // the series section keeps showing the loading text.
    val info = produceState<VodInfo?>(null, item) { value = runCatching { Vod.info(acct, item) }.getOrNull() }.value
    val fav = remember(item) { mutableStateOf(Vod.isFav(item)) }
    // -1 means no season picked yet. It resets per item, so a new title never inherits the
    // previous title's season.
    val season = remember(item) { mutableIntStateOf(-1) }
    val seasons = info?.episodes?.keys?.toList().orEmpty()
    val isSeries = item.kind == "series"
    // mövsüm seçimi: davam edilən seriyanın mövsümünü saxla (varsa), yoxsa ilkini seç
    androidx.compose.runtime.LaunchedEffect(seasons) {
        // Picks a season only while none is set, so a later change to seasons never overrides the
        // user's choice.
        if (season.intValue < 0 && seasons.isNotEmpty()) {
            val prog = Vod.progressAll().firstOrNull { it.item.sid == item.id }
            // Resumes the season saved in progress only if it exists in the loaded map; otherwise
            // uses the first key.
            season.intValue = prog?.item?.season?.takeIf { it in seasons } ?: seasons.first()
        }
    }
    // bənzər məzmun — eyni kateqoriyadakı özgə başlıqlar
    val recs = remember(item, list) {
        // Prefers the same category; if none match, falls back to any other title. Capped at 14.
        list.filter { it.id != item.id && it.cat == item.cat }.ifEmpty { list.filter { it.id != item.id } }.take(14)
    }
    val playRequester = remember { FocusRequester() }
    // pult düyməsi dərhal işləsin — Oynat dəsti rəspond-layout tamamlananda
    androidx.compose.runtime.LaunchedEffect(item) {
        kotlinx.coroutines.delay(250)
        // requestFocus throws if the requester is not attached yet, hence the delay and
        // runCatching.
        runCatching { playRequester.requestFocus() }
    }

    Box(Modifier.fillMaxSize()) {
        // geniş (yarım görünən) arxa fon posteri
        AsyncImage(
            model = (info?.backdrop?.takeIf { it.isNotBlank() } ?: item.img).takeIf { it.isNotBlank() },
            null, Modifier.fillMaxWidth().height(420.dp).alpha(0.5f),
            alignment = Alignment.TopCenter, contentScale = ContentScale.Crop,
        )
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(Color(0x660A0A0F), Color(0xFF0A0A0F)),
                    startY = 200f,
                    endY = 900f
                )
            )
        )
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 48.dp, top = 40.dp, end = 48.dp, bottom = 48.dp)
        ) {
        // başlıq
        item {
            TvDetailHeader(item, info, playRequester, fav, isSeries, seasons, ctx, acct, season)
        }

        // MÖVSÜMLƏR + BÖLMƏLƏR
        if (isSeries) {
            if (info == null) {
                item { Text("Yüklənir…", color = C.Muted, fontSize = 19.sp) }
            } else if (seasons.isEmpty()) {
                item { Text("Mövsüm tapılmadı", color = C.Muted, fontSize = 19.sp) }
            } else {
                // mövsüm seçimi
                item { SeasonPicker(seasons, season) }
                // Season is still -1 on the first frame after info loads, so this lookup is null
                // and shows no episodes until the effect runs.
                val eps = info.episodes[season.intValue].orEmpty()
                // Keys must be unique within the season, or LazyColumn throws.
                items(eps, key = { EpisodeKey(it) }) { ep ->
                    EpisodeRow(ep, ctx, item, acct)
                }
            }
        }

        // bənzər məzmun
        if (recs.isNotEmpty()) {
            item { SimilarRow(recs, onOpen) }
        }
        }
    }
}
