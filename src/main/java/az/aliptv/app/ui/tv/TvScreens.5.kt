package az.aliptv.app.ui.tv

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect
import az.aliptv.app.R
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.ui.Dest
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.goldBrush
import az.aliptv.app.ui.goldText
import az.aliptv.app.ui.muted
import kotlinx.coroutines.delay

// ════════════════════════ Kapı sayfası ════════════════════════

@Composable
fun TvGate(vm: HomeVM, onOpen: (Dest) -> Unit) {
    val pls by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // Canlı TV poster duvarı — aktif kataloqun kanal logoları
    val logos = remember(pls, activeId) {
        // Recomputed only when the playlists or active id change. Blank logo entries are dropped
        // and at most 30 are kept.
        Store.activeChannels().mapNotNull { it.logo }.filter { it.isNotBlank() }.take(30)
    }
    // Filmlər/Seriallar bölmələri — aktiv hesabın VOD posterləri
    val posters by produceState(initialValue = emptyList<String>() to emptyList<String>(), pls, activeId) {
        // Clear the lists on every playlist or account change, so posters from the previous
        // account don't stay visible while the new ones load.
        value = emptyList<String>() to emptyList()
        // With no active account, both walls stay empty.
        val a = Vod.activeAccount() ?: return@produceState
        // Movies and series load separately, so a failure in one still leaves the other's posters.
        val mov = runCatching {
            Vod.load(a, "movie").list.filter { it.img.isNotBlank() }.take(15).map { it.img }
        }.getOrDefault(emptyList())
        val ser = runCatching {
            Vod.load(a, "series").list.filter { it.img.isNotBlank() }.take(15).map { it.img }
        }.getOrDefault(emptyList())
        value = mov to ser
    }
    val firstFocus = remember { FocusRequester() }
    // The short delay gives the first card time to attach its requester. requestFocus throws if
    // the requester isn't attached yet, and runCatching absorbs that.
    LaunchedEffect(Unit) { delay(150); runCatching { firstFocus.requestFocus() } }
    // Starts at 0 to match the card that firstFocus targets, so the first card is enlarged before
    // any focus event arrives.
    var focused by remember { mutableIntStateOf(0) }
    val sections = listOf(
        Triple("01", "Canlı TV", "Kataloqu seçin, kanalı açın. Sevimlilər və sürətli keçid.") to Dest.Live,
        Triple("02", "Filmlər", "Yeni buraxılışlar, Top 10 və janrlar üzrə seçmələr.") to Dest.Film,
        Triple("03", "Seriallar", "Mövsümlər, epizodlar və növbəti epizod.") to Dest.Series,
    )
    Column(Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 28.dp)) {
        // AL\u0130PTV loqosu + hesab düyməsi
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.logo_word),
                contentDescription = "AL\u0130PTV",
                modifier = Modifier.height(58.dp),
            )
            Spacer(Modifier.weight(1f))
            TvAccountButton(vm)
        }
        Text("Xoş gəldiniz", fontSize = 40.sp, fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(top = 10.dp))
        Text("Bu axşam nə izləmək istəyirsiniz?", color = muted, fontSize = 18.sp,
            modifier = Modifier.padding(top = 2.dp, bottom = 20.dp))
        // 3 böyük bölmə kartı — odaqlı olan böyüyür (flex-grow 1 → 1.7)
        Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top) {
            sections.forEachIndexed { i, p ->
                val (info, dest) = p
                val isF = focused == i
                // With weights 1.7/1/1, the focused card takes 1.7 / 3.7 ≈ 46% of the row width
                // left after the two 20.dp gaps. Each other card takes about 27%.
                Box(tvFocus(
                    Modifier.weight(if (isF) 1.7f else 1f).fillMaxHeight(),
                    RoundedCornerShape(30.dp),
                    1f,
                    focusRequester = if (i == 0) firstFocus else null,
                    onFocus = { focused = i },
                ) { onOpen(dest) }
                    .background(Color(0xFF10131B))
                    .animateContentSize()
                ) {
                    // Indices follow the order of sections: movies use posters.first and series
                    // use posters.second. Opposite tilts mirror the two walls.
                    when (i) {
                        0 -> LogoMosaic(logos)
                        1 -> PosterWall(posters.first, 11f)
                        else -> PosterWall(posters.second, -11f)
                    }
                    // Mətnin oxunaqlı qalması üçün tünd qradient
                    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                        listOf(Color(0x33050608), Color(0xCC050608), Color(0xF5050608)),
                        startY = 120f)))
                    // Large section number drawn as a faint watermark at about 12% white.
                    Text(info.first, color = Color(0x1FFFFFFF), fontSize = 84.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 24.dp))
                    Column(Modifier.align(Alignment.BottomStart).padding(30.dp)) {
                        Text(info.second, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold,
                            color = if (isF) Color.White else Color(0xFFB8BDCC))
                        // The description and the open button appear only on the focused card.
                        // animateContentSize smooths the change in height.
                        if (isF) {
                            Text(info.third, color = Color(0xFFDDE1EC), fontSize = 17.sp,
                                modifier = Modifier.padding(top = 6.dp, bottom = 14.dp))
                            Box(Modifier.clip(RoundedCornerShape(14.dp)).background(goldBrush)
                                .padding(horizontal = 28.dp, vertical = 12.dp)
                            ) {
                                Text("Aç  ↵", color = goldText,
                                    fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                            }
                        }
                    }
                }
            }
        }
        Text("◀ ▶ seçin  ·  OK açın  ·  Geri çıxış", color = muted, fontSize = 14.sp,
            textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 14.dp))
    }
}
