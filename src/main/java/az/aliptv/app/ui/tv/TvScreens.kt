/*
 * Builds the TV interface in Compose: a login screen while no playlist exists, a gate with three
 * section cards, a live-TV screen, and film/series pages with a detail view. Each screen reads
 * Store flows with collectAsState, so changes to playlists, the active id or favourites recompose
 * it. Catalogues and detail data load inside produceState, and a result decides whether a spinner,
 * an error or the rows appear. Playback is handed off by writing a queue and index into Store or
 * Vod and then starting a player activity. TvRoot owns the current Dest and passes callbacks down,
 * so each screen changes the destination only through those callbacks.
 */
package az.aliptv.app.ui.tv

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import androidx.media3.ui.PlayerView
import az.aliptv.app.Engine
import az.aliptv.app.PlayerActivity
import az.aliptv.app.R
import az.aliptv.app.VodPlayerActivity
import az.aliptv.app.data.Channel
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.PlaylistInfo
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodData
import az.aliptv.app.data.Progress
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.data.XAcct
import az.aliptv.app.ui.AccountForm
import az.aliptv.app.ui.AccountsDialog
import az.aliptv.app.ui.AddAccountDialog
import az.aliptv.app.ui.Dest
import az.aliptv.app.ui.EpisodeKey
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.OnceMarquee
import az.aliptv.app.ui.VState
import az.aliptv.app.ui.bg
import az.aliptv.app.ui.card
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.GoldBrush
import az.aliptv.app.ui.GoldText
import az.aliptv.app.ui.muted
import az.aliptv.app.ui.tint
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

/** True when running on an Android TV device / leanback mode. */
fun isTvDevice(ctx: Context): Boolean {
    // The result is true if any one of three checks passes: the UI mode reports a television, or
    // the package manager lists the leanback feature or the leanback-only feature string. A device
    // that matches only the second or third check still counts as a TV even when its UI mode is
    // something else.
    val uiMode = ctx.getSystemService(Context.UI_MODE_SERVICE) as android.app.UiModeManager
    val pm = ctx.packageManager
    return uiMode.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
        pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
        pm.hasSystemFeature("android.software.leanback_only")
}

/**
 * Chooses the top-level TV screen from a saved Dest. Without any playlist it shows only the login
 * screen. Otherwise it routes to the gate, live TV or a VOD page, and Back from any page but the
 * gate goes back to the gate.
 */
@Composable
fun TvRoot(vm: HomeVM) {
    val playlists by Store.playlists.collectAsState()
    // rememberSaveable keeps the chosen section across configuration changes and starts at the
    // gate.
    var dest by rememberSaveable { mutableStateOf(Dest.Gate) }
    // The early return happens before the BackHandler below is registered, so Back is left to the
    // system on the login screen. Once Store.playlists becomes non-empty, the next recomposition
    // falls through to the saved destination.
    if (playlists.isEmpty()) { TvLogin(vm); return }
    // Back: from a section return to the gate.
    BackHandler(enabled = dest != Dest.Gate) { dest = Dest.Gate }
    Box(Modifier.fillMaxSize().background(bg)) {
        // TvGate may set any Dest. Live gets a callback that only returns to the gate, and every
        // other value (home, films, series, my list) is handled by TvVod, which receives the
        // current dest to pick its rows.
        when (dest) {
            Dest.Gate -> TvGate(vm) { dest = it }
            Dest.Live -> TvLive(vm) { dest = Dest.Gate }
            else -> TvVod(dest, vm) { dest = it }
        }
    }
}

// VOD screen: loads films and series of the active Xtream account; a selected item opens its detail.
@Composable
fun TvVod(dest: Dest, vm: HomeVM, onDest: (Dest) -> Unit) {
    // The playlist list and the active id are collected only so that the account below is looked
    // up again when either changes.
    val playlists by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // Vod.activeAccount() is re-read only when playlists or activeId change. A null account drives
    // the "no account" error branch.
    val acct = remember(playlists, activeId) { Vod.activeAccount() }
    // Bumping this counter is the only way to rerun the load for the same account; the retry
    // button does it.
    var reload by remember { mutableIntStateOf(0) }
    var tick by remember { mutableIntStateOf(0) }   // detaldan qayıdanda sıraları yeniləyir
    var detail by remember { mutableStateOf<VodItem?>(null) }
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // The load is keyed on the account id and the reload counter, not on dest, so moving between
    // home, films, series and my list reuses the loaded catalogues. Films are fetched first and
    // then series. Any exception from either call becomes an error holding the message, or a
    // fallback text when the message is null.
    val res by produceState<VState>(VState.Busy, acct?.id, reload) {
        if (acct == null) { value = VState.Err("Xtream hesabı yoxdur"); return@produceState }
        // produceState keeps its value across key changes, so this resets the spinner; without it
        // a reload would keep showing the old rows or error until the new load ends.
        value = VState.Busy
        value = try { VState.Ok(Vod.load(acct, "movie"), Vod.load(acct, "series")) } catch (e: Exception) { VState.Err(e.message ?: "Xəta") }
    }
    // Enabled only while a detail is shown. It is registered after TvRoot's handler, so it takes
    // the Back press first and closes the detail instead of leaving for the gate. The tick bump
    // makes the continue-watching row and the favourites row re-read their saved data.
    BackHandler(enabled = detail != null) { detail = null; tick++ }
    Box(Modifier.fillMaxSize().background(bg), contentAlignment = Alignment.TopStart) {
        // Copied into a local val so the delegated var can be smart-cast to non-null.
        val d = detail
        // The detail replaces the whole screen, header included, and return@Box skips the rest. It
        // needs an account because the detail fetches info and builds play URLs with it.
        if (d != null && acct != null) {
            val ok = res as? VState.Ok
            // The detail gets the loaded list of the same kind for its recommendations. If the
            // result is not Ok, for example while reloading, it gets an empty list.
            val list = (if (d.kind == "movie") ok?.films?.list else ok?.series?.list) ?: emptyList()
            TvDetail(acct, d, list) { detail = it }; return@Box
        }
        Column(Modifier.fillMaxSize()) {
            // The header row holds the logo, four section pills, a menu pill that goes back to the
            // gate, and the account controls. A weighted spacer pushes the last two to the right
            // edge.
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
            // Exactly one of three bodies fills the space below the header: a spinner while busy,
            // an error column, or the rows.
            when (val r = res) {
                is VState.Busy -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = gold) }
                is VState.Err -> Column(Modifier.fillMaxSize().padding(60.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    // Two cases share the error branch: no account at all, and a failed load. The
                    // title and the hint both switch on acct, and only the failed-load case offers
                    // a retry.
                    Text(if (acct == null) "Film və seriallar üçün Xtream hesabı lazımdır" else "Yüklənmədi: ${r.msg}", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                    Text(if (acct == null) "Yuxarıdakı ＋ ilə Xtream kodları (server, istifadəçi, şifrə) əlavə edin və ya hesabı dəyişin." else "İnternet və ya server problemi ola bilər.", modifier = Modifier.padding(top = 10.dp, bottom = 22.dp), color = muted, fontSize = 16.sp, textAlign = TextAlign.Center)
                    if (acct != null) TvButton("Yenidən cəhd et") { reload++ }
                }
                is VState.Ok -> {
                    // Picking any card sets detail, which on the next recomposition swaps the
                    // whole screen for TvDetail.
                    TvVodBody(dest, r, tick, listState) { detail = it }
                }
            }
        }
    }
}

// Hero banner that cycles through featured titles every 9 seconds,
// showing each one's artwork, text and action buttons.
@Composable
private fun TvHero(list: List<VodItem>, requester: FocusRequester, onOpen: (VodItem) -> Unit) {
    // The context is captured here so the play button can start the player activity.
    val ctx = LocalContext.current
    // The index is remembered without a key, so it survives a new list instance and is reduced
    // modulo the list size when read.
    var idx by remember { mutableIntStateOf(0) }
    // Restarts whenever the list instance changes. It advances one slide every 9000 ms and wraps
    // at the end, for example 4 → 0 with five titles. The loop is cancelled when the hero leaves
    // composition, such as when it is scrolled out of the LazyColumn.
    LaunchedEffect(list) { while (true) { delay(9000); idx = (idx + 1) % list.size } }
    // The second modulo covers a list that shrank while idx still pointed past its end. For
    // example, idx 4 with three titles shows title 1.
    val item = list[idx % list.size]
    Box(Modifier.fillMaxWidth().height(330.dp)) {
        // The artwork is drawn at 55% opacity. The two gradients above it darken the left side
        // behind the text and fade the bottom into the page background from 400 px down.
        AsyncImage(item.img, null, contentScale = ContentScale.Crop, alignment = Alignment.TopCenter, modifier = Modifier.fillMaxSize().alpha(0.55f))
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(bg, Color(0xAA0A0A0F), Color.Transparent))))
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, bg), startY = 400f)))
        Column(
            Modifier.align(Alignment.CenterStart).padding(start = 40.dp).widthIn(max = 620.dp)
        ) {
            // Any kind other than "movie" is labelled as a series.
            Text(if (item.kind == "movie") "FİLM · YENİ" else "SERİAL · YENİ", color = gold, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            Text(clean(item.name), fontSize = 44.sp, fontWeight = FontWeight.ExtraBold,
                 lineHeight = 46.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(vertical = 6.dp))
            // The metadata line joins only the parts that exist. A rating above zero becomes a
            // percentage, for example 7.8 → "78% uyğun", and a blank year is dropped. The fixed
            // quality tag is always shown last.
            Text(listOfNotNull(item.rating.takeIf { it > 0 }?.let { "${(it * 10).toInt()}% uyğun" }, item.year.ifBlank { null }, "4K HDR").joinToString("  ·  "), color = Color(0xFFCFD3E0), fontSize = 15.sp)
            if (item.plot.isNotBlank()) Text(item.plot, color = Color(0xFFD0D4E0), fontSize = 15.sp, maxLines = 3, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 8.dp))
            Row(Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // For a movie, when an account exists, play starts at once through a one-item
                // queue whose URL comes from Vod.movieUrl. A series, or any title without an
                // account, opens the detail instead. The requester lets TvVodBody put the first
                // remote focus on this button.
                TvButton("▶  Oynat", onClick = {
                    val acc = Vod.activeAccount()
                    if (item.kind == "movie" && acc != null) tvPlay(ctx, listOf(PlayItem("movie:${item.id}", "movie", item.id, null, 0, item.name, null, item.img, Vod.movieUrl(acc, item.id, item.ext))), 0)
                    else onOpen(item)
                }, requester = requester)
                TvButton("ⓘ  Ətraflı", onClick = { onOpen(item) })
            }
        }
    }
}

/**
 * Shows the active playlist as a round avatar with its name, plus a gold ＋ button. Selecting the
 * first opens the accounts dialog and selecting the second opens the add-account dialog. Each
 * dialog's visibility lives in local state that its dismiss callback resets.
 */
@Composable
private fun TvAccountButton(vm: HomeVM, modifier: Modifier = Modifier) {
    val playlists: List<PlaylistInfo> by Store.playlists.collectAsState()
    val activeId: String? by Store.activeId.collectAsState()
    // Store.active() is looked up again whenever the playlist list or the active id changes, so
    // the avatar follows account switches.
    val active = remember(playlists, activeId) { Store.active() }
    var showAccounts by remember { mutableStateOf(false) }
    var showAdd by remember { mutableStateOf(false) }
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // tvFocus comes before background and padding, so the focus shape and zoom wrap the whole
        // pill. Selecting it only raises the dialog flag.
        Row(
            Modifier.tvFocus(CircleShape, 1.06f) { showAccounts = true }
                .background(Color(0x26FFFFFF))
                .padding(start = 6.dp, top = 6.dp, end = 18.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(34.dp).clip(CircleShape).background(GoldBrush),
                contentAlignment = Alignment.Center
            ) {
                // The avatar letter is the first character of the active name, upper-cased. "A" is
                // used only when there is no active playlist or it has no name.
                val letter = (active?.name?.take(1) ?: "A").uppercase()
                Text(letter, color = GoldText, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            }
            Text(
                active?.name ?: "Hesab",
                modifier = Modifier.padding(start = 10.dp).widthIn(max = 190.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text("  ▾", color = muted, fontSize = 14.sp)
        }
        // The size is set before tvFocus, so the 1.10 zoom scales a fixed 46 dp circle.
        Box(
            Modifier.size(46.dp).tvFocus(CircleShape, 1.10f) { showAdd = true }.background(GoldBrush),
            contentAlignment = Alignment.Center
        ) {
            Text("＋", color = GoldText, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
    // The dialogs are composed outside the Row, so they do not take part in its layout. Each one
    // closes by clearing its own flag.
    if (showAccounts) {
        AccountsDialog(vm) { showAccounts = false }
    }
    if (showAdd) {
        AddAccountDialog(vm) { showAdd = false }
    }
}

// State accessors used by TvAccountButton.
private fun firstAccountFlag(state: MutableState<Boolean>) = state.value

/**
 * Writes through the MutableState, so any composable reading that state recomposes.
 */
private fun setFirstAccountFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun secondAccountFlag(state: MutableState<Boolean>) = state.value

private fun setSecondAccountFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Draws a rounded square of the given size in dp. It shows the channel logo on white, or two
 * initials on a colour derived from the name when the logo is null or blank.
 */
@Composable
internal fun LogoTile(c: Channel, size: Int) {
    val sizeDp = size.dp
    // This local bg shadows the imported page colour inside this function only. The solid white is
    // written as a two-stop gradient so that both branches yield a Brush.
    val bg = if (!c.logo.isNullOrBlank())
        Brush.linearGradient(listOf(Color.White, Color.White))
    else
        tint(c.name, .4f)
    // The corner radius scales with the tile. For example, size 52 gives about 14 dp corners and
    // 16.6 sp initials.
    Box(Modifier.size(sizeDp).clip(RoundedCornerShape((size * .27f).dp)).background(bg),
        contentAlignment = Alignment.Center) {
        if (!c.logo.isNullOrBlank()) {
            AsyncImage(c.logo, null, Modifier.fillMaxSize().padding(4.dp), contentScale = ContentScale.Fit)
        } else {
            // Initials shown when the channel has no logo
            val ini = clean(c.name).take(2).uppercase()
            Text(ini, fontSize = (size * .32f).sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

// TV login screen: a row with a poster backdrop and bottom caption on the left,
// and the scrollable account form on the right.
@Composable
fun TvLogin(vm: HomeVM) {
    // Splits the screen into a decorative left half that takes the remaining width and a fixed 560
    // dp form column on the right.
    Row(Modifier.fillMaxSize().background(bg), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Rotated poster tiles over a soft radial glow.
        Box(Modifier.weight(1f).fillMaxHeight().background(
            Brush.radialGradient(listOf(Color(0x557A63FF), Color.Transparent)))) {
            Box(Modifier.fillMaxSize().padding(start = 50.dp, top = 40.dp)) {
                // Each triple is the x offset, y offset and rotation angle of one poster tile. The
                // tint seed includes the index, so each tile keeps the same colour on every
                // composition.
                listOf(Triple(0, 10, -6f), Triple(150, 60, 4f),
                    Triple(300, 0, -3f), Triple(60, 250, 5f), Triple(210, 290, -5f),
                    Triple(360, 240, 4f)).forEachIndexed { i, (x, y, ang) ->
                    Box(Modifier.padding(start = x.dp, top = y.dp).size(130.dp, 190.dp)
                        .rotate(ang).clip(RoundedCornerShape(16.dp))
                        .background(tint("tvposter$i", .32f)))
                }
            }
            // Fades the tiles into the page background from 400 px down, so the caption at the
            // bottom stays readable.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                listOf(Color.Transparent, bg), startY = 400f)))
            Column(Modifier.align(Alignment.BottomStart).padding(start = 56.dp, end = 30.dp, bottom = 56.dp), Arrangement.Top, Alignment.Start) {
                Text("Axşamı özünüzə aid edin.", fontSize = 42.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 46.sp)
                Text("Canlı televiziya, filmlər və seriallar bir yerdə.",
                    color = Color(0xFFCDD2E0), fontSize = 18.sp, modifier = Modifier.padding(top = 10.dp))
            }
        }
        // The form column scrolls vertically, so the form and the hint stay reachable on screens
        // shorter than the content.
        Column(Modifier.width(560.dp).fillMaxHeight().background(Color(0xFF07080D),
            )
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 48.dp, vertical = 36.dp),
            Arrangement.Top, Alignment.Start) {
            Image(painterResource(R.drawable.logo_word), "ALİPTV",
                Modifier.height(80.dp).align(Alignment.Start))
            Text("Hesabınıza daxil olun", color = muted, fontSize = 17.sp,
                modifier = Modifier.padding(top = 4.dp, bottom = 20.dp))
            // The form gets an empty callback. Leaving this screen depends on TvRoot seeing
            // Store.playlists become non-empty.
            AccountForm(vm, {})
            Text("İpucu: sahəyə OK basın, ekran klaviaturası açılır. Telefon varsa Google TV tətbiqindən yazmaq daha rahatdır.",
                color = muted, fontSize = 13.sp, modifier = Modifier.padding(top = 16.dp))
        }
    }
}

// ════════════════════════ Kapı sayfası ════════════════════════

@Composable
fun TvGate(vm: HomeVM, onOpen: (Dest) -> Unit) {
    // Both values are collected only to key the logo and poster lookups below, so switching
    // account refreshes the cards.
    val pls by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // Canlı TV poster duvarı — aktif kataloqun kanal logoları
    val logos = remember(pls, activeId) {
        // Keeps up to the first 30 non-blank logos of the active catalogue, in channel order.
        Store.activeChannels().mapNotNull { it.logo }.filter { it.isNotBlank() }.take(30)
    }
    // Filmlər/Seriallar bölmələri — aktiv hesabın VOD posterləri
    val posters by produceState(initialValue = emptyList<String>() to emptyList<String>(), pls, activeId) {
        // Clears the posters on every key change, so an account switch does not leave the previous
        // account's artwork on screen.
        value = emptyList<String>() to emptyList()
        // Without an account both walls stay empty and show placeholders.
        val a = Vod.activeAccount() ?: return@produceState
        // Each kind loads on its own inside runCatching, so a failed series load still leaves the
        // movie posters, and each wall takes at most 15 image URLs.
        val mov = runCatching {
            Vod.load(a, "movie").list.filter { it.img.isNotBlank() }.take(15).map { it.img }
        }.getOrDefault(emptyList())
        val ser = runCatching {
            Vod.load(a, "series").list.filter { it.img.isNotBlank() }.take(15).map { it.img }
        }.getOrDefault(emptyList())
        value = mov to ser
    }
    val firstFocus = remember { FocusRequester() }
    // The short delay lets the first card attach its requester. runCatching absorbs the exception
    // requestFocus throws when the requester is not attached yet.
    LaunchedEffect(Unit) { delay(150); runCatching { firstFocus.requestFocus() } }
    // Holds the index of the card that last received focus. It drives the widths and which card
    // shows its description.
    var focused by remember { mutableIntStateOf(0) }
    // Each entry pairs a label triple (number, title, description) with the destination opened on
    // OK.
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
        // 3 böyük bölmə kartı — odaqlı olan böyüyür (weight 1 → 1.7)
        Row(Modifier.weight(1f).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top) {
            sections.forEachIndexed { i, p ->
                val (info, dest) = p
                val isF = focused == i
                // The focused card gets weight 1.7 against 1 for the others, so it takes about 46%
                // of the row (1.7 of 3.7) and the other two about 27% each, before spacing. The
                // first card alone carries the initial-focus requester.
                Box(Modifier.weight(if (isF) 1.7f else 1f).fillMaxHeight().tvFocus(
                    RoundedCornerShape(30.dp),
                    1f,
                    requester = if (i == 0) firstFocus else null,
                    onFocus = { focused = i },
                ) { onOpen(dest) }
                    .background(Color(0xFF10131B))
                    .animateContentSize()
                ) {
                    // Card 0 shows the channel-logo mosaic. Cards 1 and 2 show the movie and
                    // series poster walls, tilted in opposite directions.
                    when (i) {
                        0 -> LogoMosaic(logos)
                        1 -> PosterWall(posters.first, 11f)
                        else -> PosterWall(posters.second, -11f)
                    }
                    // Mətnin oxunaqlı qalması üçün tünd qradient
                    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                        listOf(Color(0x33050608), Color(0xCC050608), Color(0xF5050608)),
                        startY = 120f)))
                    // The section number is drawn large at low opacity in the top-right corner,
                    // behind the title.
                    Text(info.first, color = Color(0x1FFFFFFF), fontSize = 84.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 24.dp))
                    Column(Modifier.align(Alignment.BottomStart).padding(30.dp)) {
                        Text(info.second, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold,
                            color = if (isF) Color.White else Color(0xFFB8BDCC))
                        // Only the focused card shows the description and the open button; the
                        // others show just the dimmed title.
                        if (isF) {
                            Text(info.third, color = Color(0xFFDDE1EC), fontSize = 17.sp,
                                modifier = Modifier.padding(top = 6.dp, bottom = 14.dp))
                            Box(Modifier.clip(RoundedCornerShape(14.dp)).background(GoldBrush)
                                .padding(horizontal = 28.dp, vertical = 12.dp)
                            ) {
                                Text("Aç  ↵", color = GoldText,
                                    fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                            }
                        }
                    }
                }
            }
        }
        // A fixed hint line describing the remote controls.
        Text("◀ ▶ seçin  ·  OK açın  ·  Geri çıxış", color = muted, fontSize = 14.sp,
            textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 14.dp))
    }
}

// Tilted background grid of up to 4 rows of 6 logo tiles; blank placeholders fill in when no logos are given.
@Composable
private fun LogoMosaic(logos: List<String>) {
    // With no logos it draws 18 blank white tiles, three rows of six. Real logos are cut into rows
    // of six and at most four rows are drawn, so of the 30 logos TvGate passes at most 24 appear.
    val source = logos.ifEmpty { List(18) { "" } }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .rotate(-8f)
            .padding(top = 10.dp)
            .alpha(0.9f),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each row is shifted 30 dp further left than the one above. Together with the −8°
        // rotation this gives a slanted, staggered grid.
        source.chunked(6).take(4).forEachIndexed { index, rowLogos ->
            Row(
                modifier = Modifier.offset(x = (-30 * index).dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowLogos.forEach { logo ->
                    Box(
                        modifier = Modifier
                            .size(78.dp)
                            .clip(RoundedCornerShape(21.dp))
                            .background(Color.White),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // A blank entry, including every placeholder, stays a plain white tile
                        // with no image request.
                        if (logo.isNotBlank()) {
                            AsyncImage(
                                model = logo,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(6.dp),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Poster wall: a rotated row of up to eight tinted tiles, alternately offset,
// each showing its poster image when a URL is present.
@Composable
private fun PosterWall(urls: List<String>, angle: Float) {
    // With no URLs it uses 10 blank entries. Only the first eight entries are ever drawn, whether
    // real or placeholders.
    val items = urls.ifEmpty { List(10) { "" } }
    Row(
        Modifier
            .fillMaxSize()
            .rotate(angle)
            .padding(top = 6.dp)
            .alpha(0.95f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Odd-indexed tiles drop 40 dp, which gives the zig-zag line.
        items.take(8).forEachIndexed { i, url ->
            Box(
                Modifier
                    .padding(top = if (i % 2 == 0) 0.dp else 40.dp)
                    .width(120.dp)
                    .height(180.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(tint("tvp$i$angle", .30f)),
            ) {
                // Blank URLs skip the image request and leave only the tinted tile.
                if (url.isNotBlank()) AsyncImage(
                    model = url, contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * Shows three columns under a header: categories, the channels of the chosen category, and a
 * preview of the channel Engine is playing. Selecting a channel or going full screen hands a queue
 * to PlayerActivity. Lifecycle observers rebind the preview player on resume and reset the
 * full-screen flag.
 */
@Composable
fun TvLive(vm: HomeVM, onBack: () -> Unit) {
    val ctx = LocalContext.current

    val playlists by Store.playlists.collectAsState()
    val version by Store.version.collectAsState()
    // The State object itself is kept as well as its value, because TvLiveItem receives the State
    // rather than a snapshot.
    val favState = Store.favorites.collectAsState()
    val favs by favState
    val activePid by Store.activeId.collectAsState()

    // Channels are rebuilt when the playlist list, the store version or the active id changes.
    val channels = remember(playlists, version, activePid) { Store.activeChannels() }

    // The channels are grouped by their group name in first-seen order, and the groups are then
    // sorted by size, largest first. The sort is stable, so equal sizes keep first-seen order.
    // Favourites and All are always placed at indices 0 and 1. For example, News(3) and Sports(5)
    // give [Sevimlilər, Hamısı, Sports, News].
    val cats = remember(channels, favs, activePid) {
        val m = LinkedHashMap<String, MutableList<Channel>>()
        channels.forEach { m.getOrPut(it.group) { mutableListOf() }.add(it) }
        val groups = m.entries.sortedByDescending { it.value.size }
            .map { TvCat(it.key, it.key, "▤", it.value) }
        val favList = channels.filter { it.url in favs }
        listOf(TvCat("__fav", "Sevimlilər", "★", favList),
            TvCat("__all", "Hamısı", "☰", channels)) + groups
    }

    // The selected category is saved across configuration changes and resets to Favourites when
    // the active playlist changes.
    val sel = rememberSaveable(activePid) { mutableIntStateOf(0) }
    // An index that is past the end, for example after the group count shrank, falls back to All
    // at index 1, which always exists.
    val cat = cats.getOrElse(sel.intValue) { cats[1] }
    // Set while the full-screen player is launched. It is cleared on resume and when this screen
    // leaves composition.
    val fullOpen = remember { mutableStateOf(false) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The preview's PlayerView compares its tag to this counter to decide whether to reattach the
    // player.
    val playerViewVersion = remember { mutableIntStateOf(0) }

    // Every ON_RESUME bumps the version, so the preview rebinds Engine.player after returning from
    // another activity, and it also clears fullOpen. Adding the observer while the owner is
    // already resumed delivers the catch-up ON_RESUME too, so the first composition bumps it once.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Həm player tag sıfırla, həm navigation state təmizlə.
                playerViewVersion.intValue += 1
                fullOpen.value = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed when the lifecycle owner changes or the screen is disposed, so
        // it does not outlive this screen.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Leaving the live screen always clears the flag, whatever state it was in.
    DisposableEffect(Unit) { onDispose { fullOpen.value = false } }

    // Runs once per entry to this screen and passes the current context to Engine.ensure.
    LaunchedEffect(Unit) { Engine.ensure(ctx) }
    val cur = Engine.channel

    val catFocus = remember { FocusRequester() }
    // Focuses the currently selected category button after 200 ms. runCatching swallows the
    // failure when the requester is not attached yet.
    LaunchedEffect(Unit) { delay(200); runCatching { catFocus.requestFocus() } }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The back pill calls the same onBack the caller passes, which in TvRoot returns to
            // the gate.
            Box(Modifier.tvFocus(CircleShape, 1.08f, onClick = onBack).background(Color(0x26FFFFFF))
                .padding(horizontal = 22.dp, vertical = 10.dp)) {
                Text("←  Əsas menyu", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            Text("Canlı TV", Modifier.padding(start = 22.dp), fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.weight(1f))
            TvAccountButton(vm)
        }

        Row(Modifier.weight(1f).fillMaxWidth(), Arrangement.Start, Alignment.Top) {
            LazyColumn(Modifier.width(270.dp).fillMaxHeight().padding(start = 24.dp),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Keys are the category keys, so the two fixed entries and each group name stay
                // stable. Only the selected row carries the focus requester, which the delayed
                // request above targets.
                itemsIndexed(cats, key = { _, c -> c.key }) { i, c ->
                    TvButton(c.icon + "  " + c.title,
                        primary = sel.intValue == i,
                        modifier = (if (i == sel.intValue) Modifier.focusRequester(catFocus)
                        else Modifier).fillMaxWidth()) { sel.intValue = i }
                }
            }
            Box(Modifier.width(520.dp).fillMaxHeight()) {
                // The empty-list message sits in the same Box above the still-composed, empty
                // channel list. The favourites case explains how to add one.
                if (cat.list.isEmpty())
                    Text(if (cat.key == "__fav") "Sevimli kanal yoxdur.\nKanalda MENU düyməsinə basın və ya sağdakı ☆ düyməsindən istifadə edin."
                    else "Bu kataloqda kanal yoxdur.",
                        Modifier.padding(28.dp), color = muted, fontSize = 16.sp)
                LazyColumn(Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Channels are keyed by URL. TvLiveItem returns an item content lambda, which
                    // is invoked here with the item scope and index.
                    itemsIndexed(cat.list, key = { _, ch -> ch.url }) { i, _ ->
                        TvLiveItem(cat.list, cur, cat, ctx, fullOpen, favState)(this, i)
                    }
                }
            }
            Column(Modifier.weight(1f).fillMaxHeight().padding(start = 18.dp, top = 8.dp, end = 36.dp)) {
                // The preview area is fixed to 16:9 with rounded corners.
                Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(22.dp))
                    .background(Color.Black).border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(22.dp))) {
                    if (cur != null) {
                        // The factory builds the view only once. It has no on-screen controller
                        // and fits the video without cropping.
                        AndroidView(factory = { c ->
                            PlayerView(c).apply {
                                useController = false; resizeMode = RESIZE_MODE_FIT
                                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            }
                        }, update = { pv ->
                            // Hər resume-dan sonra player yenidən bağlanır.
                            if (pv.tag != playerViewVersion.intValue) {
                                pv.player = null
                                pv.player = Engine.player
                                pv.tag = playerViewVersion.intValue
                            }
                        }, modifier = Modifier.fillMaxSize())
                        // The live badge is drawn over the video in the top-left corner.
                        Box(Modifier.padding(14.dp).clip(CircleShape).background(Color(0xFFFF4D5E))
                            .padding(horizontal = 12.dp, vertical = 4.dp)) {
                            Text("● CANLI", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    } else {
                        // With no channel, the preview shows a colour derived from the category
                        // title and a prompt.
                        Box(Modifier.fillMaxSize().background(tint(cat.title, 0.25f)), contentAlignment = Alignment.Center) {
                            Text("Kanal seçin, OK basın", color = Color(0xCCFFFFFF), fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
                Row(Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The current channel's logo is drawn at 52 dp, followed by a 14 dp gap.
                    if (cur != null) { LogoTile(cur, 52); Spacer(Modifier.width(14.dp)) }
                    Column(Modifier.weight(1f)) {
                        val title = cur?.let { clean(it.name) } ?: "Kanal seçilməyib"
                        // The title scrolls only when a channel is set.
                        OnceMarquee(title, active = cur != null, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                        Text(cur?.group ?: "Siyahıdan kanal seçin", color = muted, fontSize = 14.sp, maxLines = 1)
                    }
                }
                if (cur != null) {
                    Row(Modifier.padding(top = 16.dp), Arrangement.spacedBy(12.dp), Alignment.Top) {
                        // Opens the full-screen player with the current category as its queue.
                        TvButton("⛶  Tam ekran") { openFull(cur, cat, ctx, fullOpen) }  // yeni activity açır
                        // The label follows whether the current URL is in the collected favourites
                        // set, and the button toggles that URL in Store.
                        TvButton(if (cur.url in favs) "★  Sevimli" else "☆  Sevimli") { Store.toggleFav(cur.url) }
                    }
                    Text("Tam ekranda ▲▼ kanal dəyişir, OK məlumat göstərir.",
                        Modifier.padding(top = 14.dp), color = muted, fontSize = 13.sp)
                }
            }
        }
    }
}

/**
 * Hands the live queue to PlayerActivity and does nothing for a null channel. The channel is
 * matched by URL inside the category. When it is found the whole category becomes the queue,
 * starting at that position. When it is not found the queue holds only that channel, at index 0.
 */
internal fun openFull(channel: Channel?, cat: TvCat, ctx: Context, fullOpen: MutableState<Boolean>) {
    if (channel == null) return
    // The flag is raised before the activity starts. The ON_RESUME observer clears it again when
    // this screen comes back.
    fullOpen.value = true
    val idx = cat.list.indexOfFirst { it.url == channel.url }
    Store.queue = if (idx >= 0) cat.list else listOf(channel)
    Store.queueIndex = if (idx >= 0) idx else 0
    // Both extras, "new" and "keep", are passed as true.
    ctx.startActivity(Intent(ctx, PlayerActivity::class.java)
        .putExtra("new", true).putExtra("keep", true))
}

// ===== Player =====

internal fun tvPlay(ctx: Context, q: List<PlayItem>, idx: Int) {
    // The queue and the start index are written to Vod before the activity starts, so
    // VodPlayerActivity finds them when it opens.
    Vod.queue = q
    Vod.queueIndex = idx
    ctx.startActivity(Intent(ctx, VodPlayerActivity::class.java))
}

/** The rows of a VOD page, shared by the TV's TvVodBody and the phone's VodBody. */
internal data class VodRows(
    val movies: List<VodItem>, val shows: List<VodItem>, val newest: List<VodItem>, val hero: List<VodItem>,
    val top: List<VodItem>, val cont: List<Progress>, val cats: List<Map.Entry<String, List<VodItem>>>, val favs: List<VodItem>,
)

/**
 * Derives every row of a VOD page from the two loaded catalogues and the current destination.
 * Catalogue-based rows are cached on the destination and the catalogue pair, whose keys compare
 * with equals. The continue-watching and favourite rows are cached on dest and tick instead, so
 * bumping tick re-reads them without re-sorting the catalogue.
 */
@Composable
internal fun rememberVodRows(dest: Dest, films: VodData, series: VodData, tick: Int): VodRows {
    val catalogKey = films to series // the key of the rows worked out once per loaded catalogue
    val movies = films.list
    val shows = series.list
    /**
     * Films uses only movies, Series uses only shows, and every other destination uses both,
     * movies first.
     */
    val all = when (dest) { Dest.Film -> movies; Dest.Series -> shows; else -> (movies + shows) }
    /**
     * An empty filter means continue-watching keeps entries of every kind.
     */
    val kindFilter = when (dest) { Dest.Film -> "movie"; Dest.Series -> "series"; else -> "" }

    /**
     * Newest first by the added value, keeping only titles with artwork. The hero then shows the
     * first five of these.
     */
    val newest = remember(dest, catalogKey) { all.sortedByDescending { it.added }.filter { it.img.isNotBlank() } }
    val hero = remember(dest, catalogKey) { newest.take(5) }
    /**
     * Keeps titles with a positive rating and artwork, sorted highest first, and takes at most
     * ten.
     */
    val top = remember(dest, catalogKey) { all.filter { it.rating > 0.0 && it.img.isNotBlank() }.sortedByDescending { it.rating }.take(10) }
    // Keyed on tick rather than catalogKey, so saved progress is re-read whenever tick changes.
    val cont = remember(dest, tick) {
        // Keeps entries past 20 000 in position and before 95% of their duration. For example, a
        // duration of 3 000 000 cuts off at 2 850 000, so finished and barely started titles drop
        // out. At most 20 are kept.
        Vod.progressAll().filter { it.pos > 20_000 && it.pos < it.dur * 0.95 && (kindFilter.isEmpty() || it.item.kind == kindFilter) }.take(20)
    }
    val cats = remember(dest, catalogKey) {
        (if (dest == Dest.Series) shows else movies).groupBy { it.cat }.entries.sortedByDescending { it.value.size }.take(8)
    }
    /**
     * Favourites are re-read from Vod on every tick change, so a change made in the detail shows
     * up after going back.
     */
    val favs = remember(dest, tick) { Vod.favs() }
    return VodRows(movies, shows, newest, hero, top, cont, cats, favs)
}

/** Film / serial səhifələri: pult üçün yatay cərgələr (klaviaturasız). */
@Composable
private fun TvVodBody(dest: Dest, ok: VState.Ok, tick: Int, listState: LazyListState, onOpen: (VodItem) -> Unit) {
    val ctx = LocalContext.current
    // Destructures the data class in field order, so the names here must match the order of
    // VodRows' fields.
    val (movies, shows, newest, hero, top, cont, cats, favs) = rememberVodRows(dest, ok.films, ok.series, tick)

    // Cərgələr hazır olanda ilk cərgəyə diqqət ver (pult üçün).
    val firstFocus = remember { FocusRequester() }
    // Keyed on dest, so every section switch tries again to focus the first target: the hero play
    // button, or the first card on the my-list page. runCatching absorbs the error when nothing
    // holds the requester, for example when there is no hero row.
    LaunchedEffect(dest) { delay(250); runCatching { firstFocus.requestFocus() } }

    // The my-list page shows either an empty hint or a single favourites row, and nothing else.
    if (dest == Dest.My) {
        if (favs.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Siyahı boşdur. Film və ya serialın səhifəsində \u201c\uFF0B Siyahım\u201d düyməsinə basın.", color = muted, fontSize = 18.sp)
            }
        } else Column(Modifier.fillMaxSize()) {
            TvRow("Siyahım", favs, firstFocus, onOpen)
        }
        return
    }
    // The list state comes from TvVod, which stays composed while a detail is open, so the scroll
    // position is kept when the user goes back.
    LazyColumn(Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(bottom = 40.dp)) {
        if (hero.isNotEmpty()) item(key = "hero") { TvHero(hero, firstFocus, onOpen) }
        // The section builders return item-content lambdas, which are invoked here with the
        // LazyItemScope. The fixed keys keep each section's state stable as sections appear or
        // disappear.
        if (cont.isNotEmpty()) item(key = "cont") { TvVodContinueSection(cont, ctx, shows, onOpen)(this) }
        if (top.isNotEmpty()) item(key = "top") { TvVodTopSection(dest, top, onOpen)(this) }
        item(key = "new") { TvVodNewRow(newest, onOpen)(this) }
        // Only the home page adds the full film and series rows. The film and series pages rely on
        // their category rows instead.
        if (dest == Dest.VodHome) {
            item(key = "f") { TvVodBodyFilms(movies, onOpen) }
            item(key = "s") { TvVodBodySeries(shows, onOpen) }
        }
        // Category rows are keyed by category name, and empty groups are skipped.
        cats.forEach { (c, l) -> if (l.isNotEmpty()) item(key = "cat_$c") { TvVodBodySection(c, l, onOpen) } }
    }
}

@Composable
internal fun RowTitle(title: String) {
    // A shared row heading with the same 40 dp start inset as the rows, so titles line up with the
    // first card.
    Text(title, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.padding(start = 40.dp, top = 18.dp))
}

/** Horizontal strip of posters for one category. */
@Composable
internal fun TvRow(
    title: String,
    items: List<VodItem>,
    firstFocus: FocusRequester?,   // attached to the first card of the row
    onOpen: (VodItem) -> Unit,
) {
    // Draws the heading, then a horizontally scrolling row of 220 dp wide posters.
    RowTitle(title)
    androidx.compose.foundation.lazy.LazyRow(
        contentPadding = PaddingValues(horizontal = 40.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The key joins id and index, so a title that appears twice in the same row still gets a
        // distinct key.
        itemsIndexed(items, key = { i, it -> "${it.id}_$i" }) { i, item ->
            PosterCard(
                item = item,
                width = 220,
                // Attach the shared requester to the first card only.
                requester = if (i == 0) firstFocus else null,
                onClick = { onOpen(item) },
            )
        }
    }
}

/** A single poster tile with a focus scale effect. */
@Composable
internal fun PosterCard(
    item: VodItem,
    width: Int,
    requester: FocusRequester? = null,
    onClick: () -> Unit = {},
    menu: (() -> List<Pair<String, () -> Unit>>)? = null,   // choices shown on the remote's Menu key
) {
    // The same shape is used for the focus outline and the clip, so the zoom ring matches the card
    // corners.
    val shape = RoundedCornerShape(12.dp)
    // Controls the long-press style menu dialog. It only opens when a menu provider was passed.
    var menuOpen by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .width(width.dp).aspectRatio(2f / 3f)
            .tvFocus(shape, zoom = 1.08f, requester = requester, onMenu = menu?.let { { menuOpen = true } }, onClick = onClick)
            .background(tint(item.name)),
    ) {
        // A blank image URL is turned into a null model, so no request is made and the tint stays
        // visible.
        AsyncImage(model = item.img.ifBlank { null }, contentDescription = null,
            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // bottom scrim behind the title, transparent towards the top
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(
            Color.Transparent, Color.Transparent, Color(0xE6000000)))))
        Text(clean(item.name), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            maxLines = 2, overflow = TextOverflow.Ellipsis, lineHeight = 15.sp,
            modifier = Modifier.align(Alignment.BottomStart).padding(10.dp))
    }
    // The menu list is built when the dialog opens. The first choice is primary and gets focus
    // after 100 ms, and each choice closes the dialog before running its action.
    if (menuOpen && menu != null) androidx.compose.ui.window.Dialog(onDismissRequest = { menuOpen = false }) {
        val first = remember { FocusRequester() }
        LaunchedEffect(Unit) { delay(100); runCatching { first.requestFocus() } }
        Column(Modifier.background(card, RoundedCornerShape(18.dp)).padding(22.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(clean(item.name), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            menu().forEachIndexed { i, (label, act) ->
                TvButton(label, i == 0, Modifier.fillMaxWidth(), if (i == 0) first else null) { menuOpen = false; act() }
            }
        }
    }
}

// Reads the current value of a mutable int state that the hero section uses.
private fun tvHeroIntValue(state: MutableIntState): Int = state.intValue

/**
 * Shows one title's detail: backdrop, header, seasons and episodes for a series, and similar
 * titles. Info is fetched for the item with the given account. The season choice prefers the one
 * the user was last watching. The Play button takes the first remote focus.
 */
@Composable
private fun TvDetail(acct: XAcct, item: VodItem, list: List<VodItem>, onOpen: (VodItem) -> Unit) {
    val ctx = LocalContext.current
    // Fetched again for each item. A failed request leaves it null, the same value it has while
    // loading.
    val info = produceState<VodInfo?>(null, item) { value = runCatching { Vod.info(acct, item) }.getOrNull() }.value
    // The favourite flag is initialised from Vod when the item changes and is passed on to the
    // header content.
    val fav = remember(item) { mutableStateOf(Vod.isFav(item)) }
    // −1 means that no season has been chosen yet for this item.
    val season = remember(item) { mutableIntStateOf(-1) }
    // Season numbers follow the key order of the info's episode map, and the list is empty until
    // info arrives.
    val seasons = info?.episodes?.keys?.toList().orEmpty()
    val isSeries = item.kind == "series"
    // mövsüm seçimi: davam edilən seriyanın mövsümünü saxla (varsa), yoxsa ilkini seç
    LaunchedEffect(seasons) {
        if (season.intValue < 0 && seasons.isNotEmpty()) {
            val prog = Vod.progressAll().firstOrNull { it.item.sid == item.id }
            season.intValue = prog?.item?.season?.takeIf { it in seasons } ?: seasons.first()
        }
    }
    // bənzər məzmun — eyni kateqoriyadakı özgə başlıqlar
    val recs = remember(item, list) {
        // Recommends other titles in the same category. If there are none, it falls back to any
        // other title, and it caps the result at 14.
        list.filter { it.id != item.id && it.cat == item.cat }.ifEmpty { list.filter { it.id != item.id } }.take(14)
    }
    val playRequester = remember { FocusRequester() }
    // pult düyməsi dərhal işləsin — Oynat düyməsi ilk layout bitəndə fokus alır
    LaunchedEffect(item) {
        delay(250)
        runCatching { playRequester.requestFocus() }
    }

    Box(Modifier.fillMaxSize()) {
        // geniş (yarım görünən) arxa fon posteri
        AsyncImage(
            model = (info?.backdrop?.takeIf { it.isNotBlank() } ?: item.img).takeIf { it.isNotBlank() },
            null, Modifier.fillMaxWidth().height(420.dp).alpha(0.5f),
            alignment = Alignment.TopCenter, contentScale = ContentScale.Crop,
        )
        // Darkens the image and fades it into the page background between 200 and 900 px.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(Color(0x660A0A0F), bg),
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
            // The header content object is built with everything it needs, and its Content() is
            // called in that object's scope.
            with(TvDetailItemContent(item, info, playRequester, fav, isSeries, seasons, ctx, acct, season)) { Content() }
        }

        // MÖVSÜMLƏR + BÖLMƏLƏR
        if (isSeries) {
            // A series shows a loading line until info is non-null, then either a no-seasons line
            // or the season picker and its episodes.
            if (info == null) {
                item { Text("Yüklənir…", color = muted, fontSize = 19.sp) }
            } else if (seasons.isEmpty()) {
                item { Text("Mövsüm tapılmadı", color = muted, fontSize = 19.sp) }
            } else {
                // mövsüm seçimi
                item { SeasonRowItem(seasons, season) }
                // Before a season is chosen, the −1 lookup finds no entry, so the list is empty
                // for that frame.
                val eps = info.episodes[season.intValue].orEmpty()
                // Episodes are keyed with EpisodeKey, and each row also gets the full season list
                // to build its play queue.
                items(eps, key = EpisodeKey) { ep ->
                    EpisodeRow(ep, eps, season, ctx, item, acct)
                }
            }
        }

        // bənzər məzmun
        if (recs.isNotEmpty()) {
            // Opening a recommendation calls the same onOpen as the rows, which replaces the
            // detail item in TvVod.
            item { SimilarVodItem(recs, onOpen) }
        }
        }
    }
}

// State accessors for the TV screens and the helper that builds an episode play list.
private fun rootPlaylists(s: State<List<PlaylistInfo>>) = s.value
/**
 * Writes the destination through the MutableState, so composables reading it recompose.
 */
private fun setRootDest(s: MutableState<Dest>, v: Dest) { s.value = v }
private fun accountPlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun accountString(s: State<String>) = s.value
private fun gatePlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun gateString(s: State<String>) = s.value
private fun gatePairs(s: State<Pair<List<String>, List<String>>>) = s.value
private fun setGateIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun livePlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun liveInt(s: State<Int>) = s.value
/**
 * Returns the set held by the state at the time of the call. Unlike most of its neighbours, it is
 * public.
 */
fun liveSet(s: State<Set<String>>) = s.value
private fun liveString(s: State<String>) = s.value
fun setLiveIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun setLiveSelected(s: MutableIntState, v: Int) { s.intValue = v }
private fun vodPlaylists(s: State<List<PlaylistInfo>>) = s.value
private fun vodString(s: State<String>) = s.value
private fun setVodIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun setVodSelected(s: MutableIntState, v: Int) { s.intValue = v }
private fun setVodItem(s: MutableState<VodItem>, v: VodItem) { s.value = v }
private fun vodTv(s: State<VState>) = s.value
private fun setHeroIndex(s: MutableIntState, v: Int) { s.intValue = v }
private fun detailInfo(s: State<VodInfo?>) = s.value
/**
 * This accessor and the three after it are public helpers that read or write a flag or index
 * through the given state.
 */
fun readDetailFlag(s: MutableState<Boolean>) = s.value
fun setDetailFlag(s: MutableState<Boolean>, v: Boolean) { s.value = v }
fun readDetailIndex(s: MutableIntState) = s.intValue
fun setDetailIndex(s: MutableIntState, v: Int) { s.intValue = v }

// ───────────────── Series episodes (TV) ─────────────────
/** Plays the episodes of the chosen season as one queue, starting at [idx].
 *  An episode without its own image falls back to the series image. */
fun playEpisodes(ctx: Context, item: VodItem, acct: XAcct, eps: List<EpisodeItem>, idx: Int, season: Int) {
    // Maps every episode of the season to a queue entry. For example, season 2, episode number 5
    // gives the subtitle "S2·E5". The series id is kept as sid, which TvDetail uses to match saved
    // progress. The entry uses the episode image, or the series image when that is blank, and a
    // URL built from the account.
    val queue = eps.map { e ->
        PlayItem(
            key = "ep:" + e.id, kind = "series", id = e.id, sid = item.id, season = season,
            title = item.name, sub = "S" + season + "·E" + e.num,
            img = e.img.ifBlank { item.img },
            url = Vod.epUrl(acct, e.id, e.ext),
        )
    }
    // Playback starts at idx within this season's list. The position comes from the caller, and
    // idx must point into eps.
    tvPlay(ctx, queue, idx)
}
