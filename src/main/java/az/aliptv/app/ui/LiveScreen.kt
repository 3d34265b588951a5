/*
 * Builds the Live TV screen, which has two views: a grid of channel catalogues and, once one is
 * picked, a page with a preview player and that catalogue's channel list. LiveScreen reads the
 * playlists, version, favourites and active account from Store, groups the active channels into
 * catalogues, and keeps the chosen catalogue key in saveable state. ChannelPage keeps the selected
 * index, a resume counter and a fullscreen flag, and hands them to the rows and to openFull.
 * openFull writes the queue and index into Store before it starts PlayerActivity. When the page
 * resumes, the counter rebinds the shared Engine player and the index is matched to
 * Engine.channel.
 */
package az.aliptv.app.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.ui.PlayerView
import az.aliptv.app.Engine
import az.aliptv.app.PlayerActivity
import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store
import coil.compose.AsyncImage

/**
 * Square tile whose corner radius is 29% of size and whose initials font is 32% of size, e.g. 48
 * gives 13.92dp and 15.36sp, and 40 gives 11.6dp and 12.8sp. A channel without a logo gets a brush
 * from tint on its name behind two uppercase initials. A channel with a logo gets a plain white
 * background so the image shows on white.
 */
@Composable
private fun LogoBox(c: Channel, size: Int = 48) {
    val grad = if (c.logo.isNullOrBlank()) tint(c.name, 0.4f)
    else Brush.linearGradient(listOf(Color.White, Color.White))
    Box(
        modifier = Modifier.size(size.dp).clip(RoundedCornerShape((size * 0.29f).dp)).background(grad),
        contentAlignment = Alignment.Center
    ) {
        if (!c.logo.isNullOrBlank()) {
            // ContentScale.Fit with 3dp padding keeps the whole logo visible inside the rounded
            // tile.
            AsyncImage(model = c.logo, contentDescription = null, modifier = Modifier.fillMaxSize().padding(3.dp), contentScale = ContentScale.Fit)
        } else {
            Text(clean(c.name).take(2).uppercase(), fontWeight = FontWeight.ExtraBold, fontSize = (size * 0.32f).sp)
        }
    }
}

@Composable
fun LiveScreen(vm: HomeVM) {
    val ctx = LocalContext.current
    // Each collectAsState makes the screen recompose when that Store flow emits, and those values
    // then key the remember blocks below.
    val playlists by Store.playlists.collectAsState()
    val version by Store.version.collectAsState()
    val favs by Store.favorites.collectAsState()
    val activeId by Store.activeId.collectAsState()
    // playlists/activeId dəyişəndə də yenilə — yeni hesab/dəyişiklik ekrana dərhal əks olunsun
    val all = remember(playlists, version, activeId) { Store.activeChannels() }

    // Rebuilt when favourites, the channel list or the account changes. The order is always
    // Favourites, then All, then one catalogue per group.
    val cats = remember(favs, all, activeId) {
        // LinkedHashMap keeps groups in the order they first appear in the channel list.
        val groups = LinkedHashMap<String, MutableList<Channel>>()
        // remember ömrü hesabın içindən deyil, açarlardan (activeId) asılıdır;
        // hesab dəyişəndə köhnə siyahı artıq qalmır — hesab başına yalnız öz
        // kanalları görünür
        for (c in all) groups.getOrPut(c.group) { mutableListOf() }.add(c)
        // sortedByDescending is stable, so groups of equal size keep their first-seen order. For
        // example, A(3), B(5), C(3) becomes B, A, C.
        val sorted = groups.entries.sortedByDescending { it.value.size }
            .map { Catalog(it.key, it.key, "▤", it.value) }
        // Favourites match on channel url, so every entry sharing a favourited url is included.
        listOf(
            Catalog("__fav", "Sevimlilər", "★", all.filter { favs.contains(it.url) }),
            Catalog("__all", "Hamısı", "☰", all)
        ) + sorted
    }

    // seçim hesaba bağlıdır — hesab dəyişəndə sıfırlanır
    var sel by rememberSaveable(activeId) { mutableStateOf<String?>(null) }
    // Fiziki Geri düyməsi əvvəl kataloqu bağlasın, sonra tətbiqi
    BackHandler(enabled = sel != null) { sel = null }
    // A null sel, or a key no longer in cats (e.g. a group gone after a reload), yields null and
    // the grid is shown.
    val cat = cats.firstOrNull { it.key == sel }

    Box(modifier = Modifier.fillMaxSize().background(bg).statusBarsPadding(), contentAlignment = Alignment.TopStart) {
        if (cat == null) {
            // Opening a card stores only its key. The Catalog itself is looked up again on each
            // composition, so its list stays current.
            CatalogGrid(vm, cats) { sel = it.key }
        } else {
            ChannelPage(cat, cats, { sel = null }) { sel = it.key }
        }
    }
}

@Composable
private fun CatalogGrid(vm: HomeVM, cats: List<Catalog>, onOpen: (Catalog) -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 12.dp, end = 16.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Canlı TV", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                Text("Kataloq seçin, kanalları açılsın", color = muted, fontSize = 14.sp)
            }
            AccountChip(vm)
        }
        Spacer(Modifier.height(10.dp))
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Lazy grid keys must be unique across cats. Group keys are unique because they come
            // from the map.
            items(cats, key = { it.key }) { CatalogCard(it, onOpen) }
        }
    }
}

/** A grid card: the catalogue's icon over a tint of its title, the title and its channel count. */
@Composable
private fun CatalogCard(cat: Catalog, onOpen: (Catalog) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(card)
            .clickable(onClick = OpenCatalogAction(onOpen, cat)).padding(14.dp)
    ) {
        Box(modifier = Modifier.size(44.dp).clip(RoundedCornerShape(14.dp)).background(tint(cat.title, 0.4f)), contentAlignment = Alignment.Center) {
            Text(cat.icon, color = if (cat.key == "__fav") gold else Color.White, fontSize = 20.sp)
        }
        Spacer(Modifier.height(12.dp))
        Text(clean(cat.title), fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text("${cat.list.size} kanal", color = muted, fontSize = 12.5.sp)
    }
}

/**
 * start is the open catalogue. cats feeds the chip row, onBack clears the selection and onPick
 * switches to another catalogue.
 */
@Composable
private fun ChannelPage(start: Catalog, cats: List<Catalog>, onBack: () -> Unit, onPick: (Catalog) -> Unit) {
    // Opened catalogue channels
    val ctx = LocalContext.current
    val favs by Store.favorites.collectAsState()
    // Kataloq dəyişəndə seçim -1-ə sıfırlanır (heç bir kanal seçilməyib)
    val idx = remember(start.key) { mutableIntStateOf(-1) }
    // ON_RESUME-da +1 → PlayerView pleyeri yenidən bağlasın
    val resume = remember { mutableIntStateOf(0) }
    // Tam ekran açılıb-açılmadığını izləyir
    val toFull = remember { mutableStateOf(false) }
    val owner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner and the catalogue, so the observer always syncs the open
    // catalogue's index. The observer is removed on dispose so it is never registered twice.
    DisposableEffect(owner, start.key) {
        val obs = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) {
                // Bumping the counter makes the AndroidView update block below see a tag mismatch
                // and rebind the player.
                resume.intValue += 1
                toFull.value = false
                // Qayıdanda indeksi aktiv kanala uyğunlaşdır
                Engine.channel?.let { ch ->
                    val i = start.list.indexOfFirst { it.url == ch.url }
                    if (i >= 0) idx.intValue = i
                }
            }
        }
        owner.lifecycle.addObserver(obs)
        onDispose { owner.lifecycle.removeObserver(obs) }
    }
    // Leaving the page also clears the fullscreen flag, so a later page starts with it false.
    DisposableEffect(Unit) {
        onDispose {
            toFull.value = false
        }
    }
    // Engine-in pleyeri hazır olsun
    LaunchedEffect(Unit) { Engine.ensure(ctx) }

    // getOrNull gives null both for the initial -1 and for an index past the end of the list, so
    // the preview falls back to the placeholder.
    val cur = start.list.getOrNull(idx.intValue)
    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(42.dp).clip(CircleShape).background(Color(0x14FFFFFF)).clickable { onBack() },
                contentAlignment = Alignment.Center
            ) { Text("←", fontSize = 20.sp) }
            Column(modifier = Modifier.padding(start = 12.dp)) {
                Text(clean(start.title), fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("${start.list.size} kanal", color = muted, fontSize = 12.5.sp)
            }
        }
        // PLAYER
        Box(
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(20.dp)).background(Color.Black).border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(20.dp))
                .clickable(enabled = cur != null) { openFull(cur, start, ctx, toFull, idx) }
        ) {
            if (cur != null) {
                // On the first update the tag is null, so the player is bound and the tag set to
                // 0. After each resume the counter is ahead of the tag, so the player is set to
                // null and then reassigned, forcing PlayerView to attach to Engine.player again.
                AndroidView(factory = { PlayerView(it).apply { useController = false } }, modifier = Modifier.fillMaxSize(), update = {
                    if (it.tag != resume.intValue) { it.player = null; it.player = Engine.player; it.tag = resume.intValue }
                })
                // LIVE tag + channel number
                Row(
                    modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top
                ) {
                    Box(modifier = Modifier.clip(CircleShape).background(Color(0xFFFF4D5E)).padding(horizontal = 10.dp, vertical = 3.dp)) {
                        Text("● CANLI", fontSize = 10.5.sp, fontWeight = FontWeight.ExtraBold)
                    }
                    Box(modifier = Modifier.clip(CircleShape).background(Color(0x66000000)).padding(horizontal = 10.dp, vertical = 3.dp)) {
                        // The badge shows the 1-based position in this catalogue, e.g. index 0
                        // shows 1.
                        Text("${idx.intValue + 1}", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
                // Fullscreen icon
                Box(
                    modifier = Modifier.align(Alignment.BottomEnd).padding(10.dp).size(38.dp).clip(RoundedCornerShape(12.dp)).background(Color(0x80000000)),
                    contentAlignment = Alignment.Center
                ) { Text("⛶", fontSize = 18.sp) }
            } else {
                // Placeholder while nothing is selected, coloured from the catalogue title through
                // tint.
                Box(modifier = Modifier.fillMaxSize().background(tint(start.title, 0.25f)), contentAlignment = Alignment.Center) {
                    Text("Kanala toxunun, önbaxış açılsın", color = Color(0xCCFFFFFF), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            cur?.let { LogoBox(it, 40); Spacer(Modifier.width(10.dp)) }
            Column(modifier = Modifier.weight(1f)) {
                // The second argument is true only when a channel is selected.
                OnceMarquee(if (cur == null) "Kanal seçilməyib" else clean(cur.name), cur != null, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                Text(if (cur == null) "Siyahıdan kanal seçin" else cur.group, color = muted, fontSize = 12.5.sp, maxLines = 1)
            }
            cur?.let {
                Box(
                    modifier = Modifier.clip(CircleShape).background(gold).padding(horizontal = 10.dp, vertical = 3.dp)
                ) {
                    Text("TAM EKRAN", color = GoldText, fontSize = 10.5.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the first 14 catalogues become chips: Favourites, All and the 12 largest
            // groups.
            itemsIndexed(cats.take(14), key = { _, c -> c.key }) { i, _ -> CatalogChip(cats, start, onPick)(this, i) }
        }
        Spacer(Modifier.height(6.dp))
        // Shown above the list, which stays in place but renders no rows.
        if (start.list.isEmpty()) {
            Text("Bu kataloqda kanal yoxdur. Kanalda ☆ düyməsinə basıb sevimliyə əlavə edin.", modifier = Modifier.padding(24.dp), color = muted, fontSize = 14.sp)
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
            // Keys join index and url, so a url listed twice in one catalogue still gets distinct
            // keys.
            itemsIndexed(start.list, key = { i, ch -> "$i|${ch.url}" }) { i, ch ->
                ChannelRow(ch, i, start, ctx, idx, toFull, favs)
            }
        }
    }
}

/** The row at i is on while it is the selected one: a tap then opens full screen instead of restarting it. */
@Composable
private fun ChannelRow(ch: Channel, i: Int, start: Catalog, ctx: Context, idx: androidx.compose.runtime.MutableIntState, toFull: androidx.compose.runtime.MutableState<Boolean>, favs: Set<String>) =
    ChannelRow(ch, ch.url in favs, ChannelPlayAction(idx.intValue == i, i, ch, ch, start, ctx, toFull, idx), ChannelFavAction(ch), i + 1, idx.intValue == i)

/** One channel: its number (when given), logo, name and group, and the favourite star. */
@Composable
internal fun ChannelRow(ch: Channel, fav: Boolean, onPlay: () -> Unit, onFav: () -> Unit, num: Int = 0, on: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().background(if (on) Color(0x1FE6B94D) else Color.Transparent)
            .clickable(onClick = onPlay).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (num > 0) Text("$num", modifier = Modifier.width(34.dp), color = muted, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
        LogoBox(ch)
        Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            OnceMarquee(clean(ch.name), on)
            Text(ch.group, color = muted, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Box(modifier = Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onFav), contentAlignment = Alignment.Center) {
            Text(if (fav) "★" else "☆", color = if (fav) gold else muted, fontSize = 20.sp)
        }
    }
}

/**
 * Runs only for a non-null channel. ChannelPage passes the channel at idx, so idx is always a
 * valid index here.
 */
internal fun openFull(ch: Channel?, start: Catalog, ctx: Context, toFull: androidx.compose.runtime.MutableState<Boolean>, idx: androidx.compose.runtime.MutableIntState) {
    ch ?: return
    // Set before the activity starts. ON_RESUME and dispose set it back to false.
    toFull.value = true
    // Pleyer üçün növbəni və indeksi təyin et
    Store.queue = start.list
    Store.queueIndex = idx.intValue
    ctx.startActivity(Intent(ctx, PlayerActivity::class.java).putExtra("new", true).putExtra("keep", true))
}
