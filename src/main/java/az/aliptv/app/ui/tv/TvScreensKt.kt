package az.aliptv.app.ui.tv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.R
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.Dest
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.muted

// VOD screen: loads films and series of the active Xtream account; a selected item opens its detail.
@Composable
fun TvVod(dest: Dest, vm: HomeVM, onDest: (Dest) -> Unit) {
    val playlists by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // Keyed on both flows, so the account is looked up again when the playlists or active id
    // change.
    val acct = remember(playlists, activeId) { Vod.activeAccount() }
    var reload by remember { mutableIntStateOf(0) }
    var tick by remember { mutableIntStateOf(0) }   // detaldan qayıdanda sıraları yeniləyir
    var detail by remember { mutableStateOf<VodItem?>(null) }
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // Keyed on the account id and reload, so switching accounts or pressing retry restarts
    // loading.
    val res by produceState<TvV>(TvV.Busy, acct?.id, reload) {
        if (acct == null) { value = TvV.Err("Xtream hesabı yoxdur"); return@produceState }
        // Resetting to Busy makes a retry show the spinner rather than the previous error.
        value = TvV.Busy
        // Films and series load one after the other, and a failure in either shows the error for
        // both; an exception with no message falls back to a generic text.
        value = try { TvV.Ok(Vod.load(acct, "movie"), Vod.load(acct, "series")) } catch (e: Exception) { TvV.Err(e.message ?: "Xəta") }
    }
    // Enabled only while a detail is open, so otherwise Back goes to the outer handler.
    BackHandler(enabled = detail != null) { detail = null; tick++ }
    Box(Modifier.fillMaxSize().background(Color(0xFF0A0A0F)), contentAlignment = Alignment.TopStart) {
        val d = detail
        // If the account disappears while a detail is open, the list is shown instead.
        if (d != null && acct != null) {
            val ok = res as? TvV.Ok
            // The detail gets the list of its own kind; until loading succeeds it gets an empty
            // list.
            val list = (if (d.kind == "movie") ok?.films?.list else ok?.series?.list) ?: emptyList()
            // Returning here draws the detail alone, without the header and rows.
            TvDetail(acct, d, list) { detail = it }; return@Box
        }
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 40.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Image(painterResource(R.drawable.logo_word), "ALİPTV", Modifier.height(48.dp))
                Spacer(Modifier.width(14.dp))
                TvPill("Ana səhifə", dest == Dest.VodHome) { onDest(Dest.VodHome) }
                TvPill("Filmlər", dest == Dest.Film) { onDest(Dest.Film) }
                TvPill("Seriallar", dest == Dest.Series) { onDest(Dest.Series) }
                TvPill("Siyahım", dest == Dest.My) { onDest(Dest.My) }
                Spacer(Modifier.weight(1f))
                TvPill("▦ Menyu", false) { onDest(Dest.Gate) }
                TvAccountButton(vm)
            }
            when (val r = res) {
                is TvV.Busy -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = gold) }
                is TvV.Err -> Column(Modifier.fillMaxSize().padding(60.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(if (acct == null) "Film və seriallar üçün Xtream hesabı lazımdır" else "Yüklənmədi: ${r.msg}", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                    Text(if (acct == null) "Yuxarıdakı ＋ ilə Xtream kodları (server, istifadəçi, şifrə) əlavə edin və ya hesabı dəyişin." else "İnternet və ya server problemi ola bilər.", modifier = Modifier.padding(top = 10.dp, bottom = 22.dp), color = muted, fontSize = 16.sp, textAlign = TextAlign.Center)
                    // Retry is offered only with an account, since without one loading fails
                    // again.
                    if (acct != null) TvButton("Yenidən cəhd et") { reload++ }
                }
                is TvV.Ok -> {
                    TvVodBody(dest, r, tick, listState) { detail = it }
                }
            }
        }
    }
}
