/*
 * Shows films and series for the active Xtream account. produceState loads both catalogues into a
 * VState, and the screen then draws a spinner, an error with retry, or VodBody's sections under a
 * header and four destination pills. A non-null detail replaces the whole page with VodDetail,
 * which fetches the title's VodInfo, picks a season and plays through PlayAction or
 * EpisodePlayAction. Closing the detail clears it and bumps tick, which VodBody passes on to
 * rememberVodRows. The banner, poster, card and row composables here draw the items inside those
 * sections.
 */
package az.aliptv.app.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.R
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Progress
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct
import az.aliptv.app.ui.tv.rememberVodRows
import az.aliptv.app.ui.tv.tvPlay
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

// Films and series: loads both catalogues of the active Xtream account; a tapped poster opens its
// detail.
@Composable
fun VodScreen(dest: Dest, vm: HomeVM, onDest: (Dest) -> Unit) {
    val playlists by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // Vod.activeAccount is called again only when playlists or activeId emit a new value; in
    // between, the cached account is reused.
    val acct = remember(playlists, activeId) { Vod.activeAccount() }
    // reload serves only as a produceState key, and retry increments it to force a new load.
    var reload by remember { mutableIntStateOf(0) }
    var tick by remember { mutableIntStateOf(0) }   // detaldan qayıdanda davam et və siyahı yenilənir
    var detail by remember { mutableStateOf<VodItem?>(null) }
    // Keyed on the account id and reload, so switching accounts or pressing retry loads again.
    val res by produceState<VState>(VState.Busy, acct?.id, reload) {
        // Without an account the state goes straight to Err and no load is attempted; the Err
        // screen checks acct itself to choose its wording.
        if (acct == null) { value = VState.Err("Xtream hesabı yoxdur"); return@produceState }
        // produceState keeps its last value when its keys change, so resetting to Busy shows the
        // spinner instead of the old account's lists.
        value = VState.Busy
        // Films load first and series second, one after the other. If either throws, neither list
        // is kept and the message, or "Xəta" when it has none, becomes the Err.
        value = try { VState.Ok(Vod.load(acct, "movie"), Vod.load(acct, "series")) } catch (e: Exception) { VState.Err(e.message ?: "Xəta") }
    }
    // Clearing detail brings back the list page, and tick goes down to VodBody's rows.
    val close: () -> Unit = { detail = null; tick++ }
    // Back is taken over only while a detail is open; otherwise it goes to the next handler.
    BackHandler(enabled = detail != null, onBack = close)
    // A local val is needed because a delegated var can't be smart-cast to non-null.
    val d = detail
    // If the account goes null while a detail is open, the list page shows instead and detail
    // stays set.
    if (d != null && acct != null) {
        // While loading or after an error, ok is null, so the detail gets an empty similar list.
        val ok = res as? VState.Ok
        // The detail gets the list of its own kind for the similar titles.
        VodDetail(acct, d, (if (d.kind == "movie") ok?.films?.list else ok?.series?.list) ?: emptyList(), close)
        return
    }
    Column(Modifier.fillMaxSize().background(bg).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.drawable.logo_word), "ALİPTV", Modifier.height(40.dp))
            Spacer(Modifier.weight(1f))
            AccountChip(vm)
        }
        // Four pills in a horizontal lazy row, each built from dest and onDest by its own item
        // class.
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item(content = VodHomePillItem(dest, onDest))
            item(content = FilmPillItem(dest, onDest))
            item(content = SeriesPillItem(dest, onDest))
            item(content = MyPillItem(dest, onDest))
        }
        when (val r = res) {
            is VState.Busy -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = gold) }
            is VState.Err -> Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                // Without an account the text asks for one; otherwise it carries the failure
                // message, e.g. "Yüklənmədi: timeout".
                Text(if (acct == null) "Film və seriallar üçün Xtream hesabı lazımdır" else "Yüklənmədi: ${r.msg}", fontSize = 19.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                Text(if (acct == null) "Yuxarıdakı ＋ ilə Xtream kodları (server, istifadəçi, şifrə) əlavə edin və ya hesabı dəyişin." else "İnternet və ya server problemi ola bilər.", modifier = Modifier.padding(top = 10.dp, bottom = 22.dp), color = muted, fontSize = 14.sp, textAlign = TextAlign.Center)
                // Retry appears only with an account, since without one the load would go straight
                // back to Err.
                if (acct != null) GoldButton("Yenidən cəhd et") { reload++ }
            }
            // The account check covers the frame after it is removed, before loading restarts.
            is VState.Ok -> if (acct != null) VodBody(dest, acct, r, tick) { detail = it }
        }
    }
}

/** The page's sections, in TvVodBody's order; the My page lists the saved titles in a grid. */
@Composable
private fun VodBody(dest: Dest, acct: XAcct, ok: VState.Ok, tick: Int, onOpen: (VodItem) -> Unit) {
    val ctx = LocalContext.current
    // Destructuring goes by position, so these eight names must follow rememberVodRows' component
    // order, not its field names.
    val (movies, shows, newest, hero, top, cont, cats, favs) = rememberVodRows(dest, ok.films, ok.series, tick)

    // The My page shows only favs and returns before any section is built.
    if (dest == Dest.My) {
        if (favs.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
                Text("Siyahı boşdur. Film və ya serialın səhifəsində \u201c\uFF0B Siyahım\u201d düyməsinə basın.", color = muted, fontSize = 15.sp, textAlign = TextAlign.Center)
            }
        } else LazyVerticalGrid(
            GridCells.Fixed(3), Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Every cell spans one column of three; key, content type and content each come from a
            // helper indexed into favs.
            items(favs.size, key = VodGridKeyAt(VodGridItemKey, favs), span = VodGridSpanAt({ _, _ -> GridItemSpan(1) }, favs),
                contentType = VodGridContentTypeAt(VodGridNoContentType, favs)) { VodGridItemContent(favs, onOpen)(this, it) }
        }
        return
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
        // Each section is added only when its list has items, and each has a fixed key so the list
        // keeps its place when rows come and go.
        if (hero.isNotEmpty()) item(key = "hero") { VodHeroContent(acct, hero, onOpen, ctx)(this) }
        if (cont.isNotEmpty()) item(key = "cont") { ContinueSection(cont, ctx, shows, onOpen) }
        if (top.isNotEmpty()) item(key = "top") { TopSection(dest, top, onOpen) }
        // The recent row is always added, even when newest is empty, unlike the rows around it.
        item(key = "new") { RecentSection(newest, onOpen) }
        // The full film and series rows appear only on the VodHome destination.
        if (dest == Dest.VodHome) {
            item(key = "f") { FilmsSection(movies, onOpen) }
            item(key = "s") { SeriesSection(shows, onOpen) }
        }
        // Each non-empty category gets a row keyed by "cat_" plus its name, e.g. "cat_Drama";
        // empty ones are skipped.
        cats.forEach { (c, l) -> if (l.isNotEmpty()) item(key = "cat_$c") { CleanTitleRow(c, l, onOpen) } }
    }
}

/** Banner that cycles through the newest titles every 9 seconds; tapping it opens the title. */
@Composable
internal fun Hero(acct: XAcct, list: List<VodItem>, onOpen: (VodItem) -> Unit, ctx: Context) {
    // The index into list is kept across recompositions and across list changes.
    var idx by remember { mutableIntStateOf(0) }
    // The loop restarts when list changes but idx keeps its value. An empty list would make the
    // modulo throw, and VodBody adds the hero only when its list is non-empty.
    LaunchedEffect(list) { while (true) { delay(9000); idx = (idx + 1) % list.size } }
    // The modulo keeps idx in range if the list shrank: idx 7 with 5 items shows item 2.
    val item = list[idx % list.size]
    // The whole banner is clickable and opens the item shown at that moment.
    Box(Modifier.fillMaxWidth().height(440.dp).clickable { onOpen(item) }) {
        AsyncImage(item.img, null, Modifier.fillMaxSize(), alignment = Alignment.TopCenter, contentScale = ContentScale.Crop)
        // The gradient goes from transparent to the page background so the text at the bottom
        // stays readable.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color(0x990A0A0F), bg))))
        Column(Modifier.align(Alignment.BottomStart).padding(horizontal = 20.dp, vertical = 14.dp)) {
            // The kind picks the label, and anything that isn't "movie" is labelled as a series.
            Text(if (item.kind == "movie") "FİLM · YENİ" else "SERİAL · YENİ", color = gold, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
            Text(clean(item.name), fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 32.sp,
                maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(vertical = 4.dp))
            // A rating of 7.4 shows as "74% uyğun"; no rating and a blank year are left out.
            Text(listOfNotNull(item.rating.takeIf { it > 0 }?.let { "${(it * 10).toInt()}% uyğun" }, item.year.ifBlank { null }, "4K HDR").joinToString("  ·  "), color = Color(0xFFCFD3E0), fontSize = 13.sp)
            Row(Modifier.padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Films play at once; a series opens its detail to pick an episode.
                GoldButton("▶  Oynat", Modifier.weight(1f)) {
                    // Builds a one-item queue, started at index 0, whose PlayItem id is "movie:"
                    // plus the item id and whose URL comes from Vod.movieUrl.
                    if (item.kind == "movie") tvPlay(ctx, listOf(PlayItem("movie:${item.id}", "movie", item.id, null, 0, item.name, null, item.img, Vod.movieUrl(acct, item.id, item.ext))), 0)
                    else onOpen(item)
                }
                // The details button opens the title for either kind.
                Box(Modifier.clip(RoundedCornerShape(14.dp)).background(Color(0x26FFFFFF)).clickable { onOpen(item) }.padding(horizontal = 22.dp, vertical = 15.dp)) {
                    Text("ⓘ  Ətraflı", fontSize = 15.5.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
}

@Composable
internal fun SectionTitle(title: String) {
    Text(title, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 10.dp))
}

/** A started title: its picture with the watched share as a gold bar, then its name. */
@Composable
internal fun ContinueCard(p: Progress, onClick: () -> Unit) {
    // Fixed at 220 dp wide, with the picture area following at 16:9.
    Column(Modifier.width(220.dp).clip(RoundedCornerShape(12.dp)).background(card).clickable(onClick = onClick)) {
        // The tint shows behind the picture and stays visible when no image is loaded.
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(tint(p.item.title))) {
            // A blank image string becomes null, so AsyncImage gets no model and the tint shows
            // through.
            AsyncImage(p.item.img.ifBlank { null }, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(3.dp).background(Color(0x33FFFFFF))) {
                // The bar fills pos/dur of the width, clamped to 0..1: 1800 of 3600 fills half,
                // and 4000 of 3600 fills all of it.
                Box(Modifier.fillMaxHeight().fillMaxWidth((p.pos.toFloat() / p.dur).coerceIn(0f, 1f)).background(gold))
            }
        }
        Text(clean(p.item.title), fontSize = 13.5.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = if (p.item.sub == null) 10.dp else 0.dp))
        p.item.sub?.let { Text(it, color = muted, fontSize = 11.5.sp, modifier = Modifier.padding(start = 10.dp, top = 2.dp, bottom = 10.dp)) }
    }
}

/** Top 10: each poster behind its rank numeral. */
internal fun topTenItems(scope: LazyListScope, top: List<VodItem>, onOpen: (VodItem) -> Unit) {
    // Each key is "t", then kind and id, e.g. "tmovie42".
    scope.itemsIndexed(top, key = { _, it -> "t" + it.kind + it.id }) { i, it ->
        Row(verticalAlignment = Alignment.Bottom) {
            // Ranks start at 1; rank 10 and above drop from 92 to 72 sp so two digits fit. The x
            // offset and tight spacing push the numeral under the poster, which is drawn after it.
            Text((i + 1).toString(), Modifier.offset(x = 10.dp), color = Color(0xFF2A2F3F),
                fontSize = (if (i >= 9) 72 else 92).sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-6).sp)
            Poster(it, Modifier.width(104.dp)) { onOpen(it) }
        }
    }
}

/** A titled horizontal row of posters. */
@Composable
internal fun PosterRow(title: String, list: List<VodItem>, onOpen: (VodItem) -> Unit) {
    SectionTitle(title)
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Key, content type and content are each looked up in list by index through helper
        // classes.
        items(list.size, key = PosterRowKeyAt(PosterRowItemKey, list), contentType = PosterRowContentTypeAt(PosterRowNoContentType, list)) { PosterRowItemContent(list, onOpen)(this, it) }
    }
}

/** A 2:3 poster tile over the name's tint, with the name at the bottom. */
@Composable
internal fun Poster(item: VodItem, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The tint of the name fills the tile until an image loads, or stays when there is none.
    Box(modifier.aspectRatio(2f / 3f).clip(RoundedCornerShape(12.dp)).background(tint(item.name)).clickable(onClick = onClick)) {
        AsyncImage(item.img.ifBlank { null }, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // Two transparent stops keep the top two thirds clear and darken only the bottom for the
        // name.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent, Color(0xE6000000)))))
        Text(clean(item.name), fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis,
            lineHeight = 14.sp, modifier = Modifier.align(Alignment.BottomStart).padding(8.dp))
    }
}

/** A title's page: play, My list and share, plot, genre and cast, then episodes by season or similar titles. */
@Composable
private fun VodDetail(acct: XAcct, item: VodItem, list: List<VodItem>, onBack: () -> Unit) {
    val ctx = LocalContext.current
    // A failed fetch leaves null, the same as still loading.
    val info = produceState<VodInfo?>(null, item) { value = runCatching { Vod.info(acct, item) }.getOrNull() }.value
    // fav and the season state below are reset whenever a different item opens.
    val fav = remember(item) { mutableStateOf(Vod.isFav(item)) }
    // -1 means no season picked yet.
    val season = remember(item) { mutableIntStateOf(-1) }
    // Tab 0 is Episodes for a series and Similar for a film, as tabs below orders them.
    val tab = remember(item) { mutableIntStateOf(0) }
    // Seasons are the episode map's keys in the map's own order, and the list is empty until info
    // arrives.
    val seasons = info?.episodes?.keys?.toList().orEmpty()
    val isSeries = item.kind == "series"
    // mövsüm seçimi: davam edilən seriyanın mövsümü (varsa), yoxsa ilki
    LaunchedEffect(seasons) {
        // Only an unpicked season is filled in, so a season the user chose isn't overwritten when
        // seasons changes.
        if (season.intValue < 0 && seasons.isNotEmpty()) {
            // progressAll is read once here and is not observed afterwards.
            val prog = Vod.progressAll().firstOrNull { it.item.sid == item.id }
            season.intValue = prog?.item?.season?.takeIf { it in seasons } ?: seasons.first()
        }
    }
    // Same category first; failing that any other title.
    val recs = remember(item, list) {
        // At most 14 titles, never the item itself: with 3 others in its category, those 3 are
        // shown.
        list.filter { it.id != item.id && it.cat == item.cat }.ifEmpty { list.filter { it.id != item.id } }.take(14)
    }
    // For a series, index 1 is Similar; for a film, Similar is the only tab.
    val tabs = if (isSeries) listOf("Epizodlar", "Bənzər seçmələr") else listOf("Bənzər seçmələr")
    LazyColumn(Modifier.fillMaxSize().background(bg), contentPadding = PaddingValues(bottom = 24.dp)) {
        item {
            Box(Modifier.fillMaxWidth()) {
                // The backdrop comes from info when it is non-blank, else from the poster image;
                // both blank gives no image.
                AsyncImage((info?.backdrop?.takeIf { it.isNotBlank() } ?: item.img).ifBlank { null }, null,
                    Modifier.fillMaxWidth().height(300.dp).alpha(0.55f), alignment = Alignment.TopCenter, contentScale = ContentScale.Crop)
                Box(Modifier.fillMaxWidth().height(300.dp).background(Brush.verticalGradient(listOf(Color(0x660A0A0F), bg))))
                Column(Modifier.statusBarsPadding().padding(start = 20.dp, top = 8.dp, end = 20.dp)) {
                    // The round arrow calls onBack, the same close that system back uses.
                    Box(Modifier.size(42.dp).clip(CircleShape).background(Color(0x33000000)).clickable(onClick = onBack), contentAlignment = Alignment.Center) { Text("←", fontSize = 20.sp) }
                    // The 100 dp top padding puts the poster row over the faded lower part of the
                    // backdrop.
                    Row(Modifier.padding(top = 100.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Bottom) {
                        Box(Modifier.width(110.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(12.dp)).background(tint(item.name))) {
                            AsyncImage(item.img.ifBlank { null }, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                        Column(Modifier.weight(1f)) {
                            Text(clean(item.name), fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 27.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                            // Info's rating wins when positive; a rating of 7.56 shows as "75% uyğun".
                            val rating = info?.rating?.takeIf { it > 0 } ?: item.rating
                            // The year comes from info's release if it is non-blank, else from
                            // item.year, and is dropped when both are blank. Duration comes only
                            // from info.
                            Text(listOfNotNull(rating.takeIf { it > 0 }?.let { "${(it * 10).toInt()}% uyğun" },
                                (info?.release?.takeIf { it.isNotBlank() } ?: item.year).takeIf { it.isNotBlank() },
                                info?.duration?.takeIf { it.isNotBlank() }).joinToString("  ·  "),
                                color = Color(0xFFCFD3E0), fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
                        }
                    }
                    // PlayAction gets the season state itself, not its current value.
                    GoldButton("▶  Oynat", Modifier.fillMaxWidth().padding(top = 16.dp), onClick = PlayAction(isSeries, info, seasons, ctx, item, acct, season))
                    Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // remember(item) keeps one action instance per item across recompositions.
                        Pill(if (fav.value) "✓  Siyahımda" else "＋  Siyahım", fav.value, remember(item) { FavAction(item, fav) })
                        Pill("↗  Paylaş", false, remember(item) { ShareAction(ctx, item) })
                    }
                    // The fallback runs from info's plot to the item's plot, then "Yüklənir…"
                    // while info is null, else "Təsvir yoxdur.".
                    Text(info?.plot?.takeIf { it.isNotBlank() } ?: item.plot.takeIf { it.isNotBlank() } ?: if (info == null) "Yüklənir…" else "Təsvir yoxdur.",
                        color = Color(0xFFD0D4E0), fontSize = 14.sp, lineHeight = 21.sp, modifier = Modifier.padding(top = 14.dp))
                    info?.cast?.takeIf { it.isNotBlank() }?.let { Text("Aktyorlar: $it", color = muted, fontSize = 13.sp, maxLines = 2, modifier = Modifier.padding(top = 8.dp)) }
                    info?.genre?.takeIf { it.isNotBlank() }?.let { Text("Janr: $it", color = muted, fontSize = 13.sp, modifier = Modifier.padding(top = 3.dp)) }
                }
            }
        }
        // The space under the tabs is taken back by the season and similar rows, which draw higher.
        item {
            Row(Modifier.padding(start = 20.dp, top = 18.dp, bottom = 52.dp), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                // The selected tab is drawn in LightGold, and each tab's click action carries its
                // own index.
                tabs.forEachIndexed { k, t ->
                    Text(t, color = if (tab.intValue == k) LightGold else muted, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.clickable(onClick = SelectTabAction(k, tab)))
                }
            }
        }
        // A series on tab 1, or any film, falls through to the similar row below.
        if (isSeries && tab.intValue == 0) {
            // The -40 dp offset draws the message up into the space left under the tabs.
            if (info == null) item { Text("Yüklənir…", color = muted, modifier = Modifier.offset(y = (-40).dp).padding(horizontal = 20.dp)) }
            else if (seasons.isEmpty()) item { Text("Mövsüm tapılmadı", color = muted, modifier = Modifier.offset(y = (-40).dp).padding(horizontal = 20.dp)) }
            else {
                item { SeasonRowItem(seasons, season)(this) }
                // Before a season is picked, the index is -1, the lookup finds nothing and no
                // episode rows appear.
                val eps = info.episodes[season.intValue].orEmpty()
                items(eps, key = EpisodeKey) { e ->
                    Row(Modifier.fillMaxWidth().clickable(onClick = EpisodePlayAction(eps, ctx, e, item, acct, season)).padding(horizontal = 20.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.width(128.dp).aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)).background(tint(e.title)), contentAlignment = Alignment.Center) {
                            // The image falls back from the episode's own image to the title's,
                            // then to none.
                            AsyncImage(e.img.ifBlank { item.img }.ifBlank { null }, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            Text("▶", fontSize = 18.sp)
                        }
                        Column(Modifier.weight(1f).padding(start = 12.dp)) {
                            // Shows as number then title, e.g. "3. Pilot".
                            Text("${e.num}. ${e.title}", fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            // The plot line is left out entirely when it is blank.
                            if (e.plot.isNotBlank()) Text(e.plot, color = muted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        } else if (recs.isNotEmpty()) item { SimilarRowItem(recs)(this) }
    }
}
