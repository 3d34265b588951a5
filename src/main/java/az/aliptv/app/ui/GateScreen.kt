/*
 * Renders the entry screen with three tappable cards for live TV, films and series, each backed by
 * decorative art from the active playlist. GateScreen reads Store's playlists and active id, takes
 * channel logos from them and loads movie and series poster URLs in a coroutine. Both sources are
 * keyed on those two values, so switching playlist rebuilds the art. GateCard stacks the art under
 * a dark gradient, a number watermark and the title and chip row, and a tap calls onOpen with the
 * card's Dest. PosterBand tilts and staggers posters, and any missing images become blank tiles.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.R
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import coil.compose.AsyncImage

@Composable
fun GateScreen(vm: HomeVM, onOpen: (Dest) -> Unit) {
    val playlists by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // Recomputed only when the playlists or active id change. Only non-blank logos are kept, up to
    // 24, although the live card draws at most 18. mapNotNull narrows the type to non-null
    // strings.
    val liveLogos = remember(playlists, activeId) {
        Store.activeChannels().filter { !it.logo.isNullOrBlank() }.take(24).mapNotNull { it.logo }
    }
    // The state holds a pair: first is movie poster URLs and second is series poster URLs.
    // Changing either key restarts the producer.
    val posters by produceState(emptyList<String>() to emptyList<String>(), playlists, activeId) {
        // Clears the previous playlist's posters at once on restart, so they are not shown while
        // the new ones load.
        value = emptyList<String>() to emptyList()
        // With no active account both lists stay empty, and the bands draw only placeholder tiles.
        val acct = Vod.activeAccount() ?: return@produceState
        // A failed load turns into an empty list instead of an exception. The movie and series
        // loads are wrapped separately, so one can fail while the other still fills its band.
        val mov = runCatching { Vod.load(acct, "movie").list.filter { !it.img.isBlank() }.take(8).map { it.img } }.getOrDefault(emptyList())
        val ser = runCatching { Vod.load(acct, "series").list.filter { !it.img.isBlank() }.take(8).map { it.img } }.getOrDefault(emptyList())
        value = mov to ser
    }

    // Vertical scrolling keeps all three cards reachable on short screens.
    Column(
        Modifier.fillMaxSize().background(bg).statusBarsPadding()
            .verticalScroll(rememberScrollState())
    ) {
        // top bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.logo_word), "ALİPTV", Modifier.height(46.dp))
            Spacer(Modifier.weight(1f))
            AccountChip(vm)
        }
        Column(Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp)) {
            Text("Xoş gəldiniz", fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 32.sp)
            Text("Bu axşam nə izləmək istəyirsiniz?", color = muted, fontSize = 14.5.sp, modifier = Modifier.padding(top = 4.dp))
        }

        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            GateCard("01", "Canlı TV", "Kataloqu seçin, kanalı açın", listOf("CANLI", "4K"), { onOpen(Dest.Live) }) {
                // With no logos, 18 blank entries fill three rows of six plain white tiles.
                val logos = liveLogos.ifEmpty { List(18) { "" } }
                Column(Modifier.fillMaxSize().rotate(-8f).padding(top = 6.dp).alpha(0.9f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The list is split into rows of six and at most three rows are drawn. For
                    // example, 10 logos give rows of 6 and 4, so only two rows appear. Each row
                    // shifts left by 24 dp times its index (0, -24, -48), which together with the
                    // -8° rotation gives a slanted grid.
                    logos.chunked(6).take(3).forEachIndexed { r, row ->
                        Row(Modifier.offset((-24 * r).dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                            row.forEach { logo ->
                                Box(
                                    Modifier.size(54.dp).clip(RoundedCornerShape(15.dp)).background(Color.White),
                                ) {
                                    // Blank entries stay as empty white tiles with no image
                                    // request.
                                    if (logo.isNotBlank()) AsyncImage(logo, null, Modifier.fillMaxSize().padding(4.dp), contentScale = ContentScale.Fit)
                                }
                            }
                        }
                    }
                }
            }
            GateCard("02", "Filmlər", "Yeni buraxılışlar və seçmələr", listOf("Top 10", "4K HDR"), { onOpen(Dest.Film) }) {
                // The films band tilts at +11° and the series band at -11°, so the two cards lean
                // opposite ways.
                PosterBand(posters.first, 11f)
            }
            GateCard("03", "Seriallar", "Epizodlar və növbəti epizod", listOf("Mövsümlər", "4K HDR"), { onOpen(Dest.Series) }) {
                PosterBand(posters.second, -11f)
            }
        }
        Spacer(Modifier.height(30.dp))
    }
}

@Composable
private fun PosterBand(urls: List<String>, angle: Float) {
    // The fallback makes 8 blanks, but only the first 6 are drawn.
    val posters = urls.ifEmpty { List(8) { "" } }
    Row(
        Modifier.fillMaxSize().rotate(angle).padding(top = 4.dp).alpha(0.95f),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Odd indices are pushed down 26 dp to stagger the posters. Index 0 sits at the top and
        // index 1 sits 26 dp lower.
        posters.take(6).forEachIndexed { i, url ->
            Box(
                Modifier
                    .padding(top = if (i % 2 == 0) 0.dp else 26.dp)
                    .width(88.dp)
                    .height(132.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .background(tint("p$i$angle", 0.3f)),
            ) {
                // The tint background fills the tile whenever the URL is blank. A real poster
                // covers it with a cropped image.
                if (url.isNotBlank()) AsyncImage(url, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
    }
}

/**
 * Draws one 194 dp rounded card. The caller's art is drawn first, and each later child paints over
 * it. The whole card is the click target.
 */
@Composable
private fun GateCard(
    num: String, title: String, sub: String, chips: List<String>,
    onClick: () -> Unit, art: @Composable BoxScope.() -> Unit,
) {
    // Clipping comes before the border, background and clickable, so all three follow the 26 dp
    // rounded shape.
    Box(
        Modifier
            .fillMaxWidth()
            .height(194.dp)
            .clip(RoundedCornerShape(26.dp))
            .border(1.dp, Color(0x1FFFFFFF), RoundedCornerShape(26.dp))
            .background(Color(0xFF10131B))
            .clickable(onClick = onClick),
    ) {
        // background art
        art()
        // This gradient is drawn after the art, so it covers it, getting darker toward the bottom
        // where the text sits. It starts 40 px down.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(Color(0x33050608), Color(0xCC050608), Color(0xF2050608)),
                    startY = 40f,
                ),
            ),
        )
        // faded number watermark
        Text(num, Modifier.align(Alignment.TopEnd).padding(top = 6.dp, end = 18.dp), color = Color(0x1FFFFFFF), fontSize = 56.sp, fontWeight = FontWeight.ExtraBold)
        // bottom content
        Row(Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(start = 20.dp, end = 18.dp, bottom = 18.dp), verticalAlignment = Alignment.Bottom) {
            Column(Modifier.weight(1f)) {
                Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Only the exact chip "CANLI" gets the red background and a dot prefix. Any
                    // chip starting with "4K", such as "4K HDR", gets the gold background and
                    // GoldText. All other chips get a translucent white background.
                    chips.forEach { c ->
                        val live = c == "CANLI"; val k4 = c.startsWith("4K")
                        Box(
                            Modifier.clip(CircleShape).background(
                                when { live -> Color(0xFFFF4D5E); k4 -> gold; else -> Color(0x24FFFFFF) },
                            ).padding(horizontal = 10.dp, vertical = 3.dp),
                        ) { Text(if (live) "● CANLI" else c, color = if (k4) GoldText else Color.White, fontSize = 10.5.sp, fontWeight = FontWeight.ExtraBold) }
                    }
                }
                Text(title, fontSize = 25.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 26.sp)
                Text(sub, color = Color(0xFFCDD2E0), fontSize = 12.5.sp, modifier = Modifier.padding(top = 3.dp))
            }
            // This arrow badge is only decoration and has no click handler of its own. Taps reach
            // onClick through the card's clickable modifier.
            Box(Modifier.size(42.dp).clip(CircleShape).background(GoldBrush), contentAlignment = Alignment.Center) {
                Text("›", color = GoldText, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}
