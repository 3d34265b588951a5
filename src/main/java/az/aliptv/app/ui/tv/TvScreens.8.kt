package az.aliptv.app.ui.tv

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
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
import az.aliptv.app.VodPlayerActivity
import az.aliptv.app.data.Channel
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.muted
import az.aliptv.app.ui.OnceMarquee
import az.aliptv.app.ui.tint
import kotlinx.coroutines.delay

@Composable
fun TvLive(vm: HomeVM, onBack: () -> Unit) {
    val ctx = LocalContext.current

    val playlists by Store.playlists.collectAsState()
    val version by Store.version.collectAsState()
    val favs by Store.favorites.collectAsState()
    val activePid by Store.activeId.collectAsState()

    // Recomputed only when the playlists, the store version or the active playlist id changes;
    // other recompositions reuse the list.
    val channels = remember(playlists, version, activePid) { Store.activeChannels() }

    // Index 0 is always favourites and index 1 always "all", followed by one entry per group.
    // Groups are ordered by channel count, largest first; sortedByDescending is stable, so
    // equal-sized groups keep first-seen order. Example: A(3), B(5), C(3) becomes B, A, C.
    val cats = remember(channels, favs, activePid) {
        val m = LinkedHashMap<String, MutableList<Channel>>()
        channels.forEach { m.getOrPut(it.group) { mutableListOf() }.add(it) }
        val groups = m.entries.sortedByDescending { it.value.size }
            .map { TvCat(it.key, it.key, "▤", it.value) }
        val favList = channels.filter { it.url in favs }
        listOf(TvCat("__fav", "Sevimlilər", "★", favList),
            TvCat("__all", "Hamısı", "☰", channels)) + groups
    }

    // Keyed on the active playlist, so switching playlists resets the selection to favourites.
    val sel = rememberSaveable(activePid) { mutableIntStateOf(0) }
    // If the category list shrank and the saved index is now out of range, this falls back to
    // index 1 ("all"), which always exists.
    val cat = cats.getOrElse(sel.intValue) { cats[1] }
    val fullOpen = remember { mutableStateOf(false) }

    val lifecycleOwner = LocalLifecycleOwner.current
    val playerViewVersion = remember { mutableIntStateOf(0) }

    // Every resume bumps the version so the preview PlayerView below rebinds to the engine's
    // player. It also clears the full-screen flag that was set before the player activity opened.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Həm player tag sıfırla, həm navigation state təmizlə.
                playerViewVersion.intValue += 1
                fullOpen.value = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Clears the flag when this screen leaves composition.
    DisposableEffect(Unit) { onDispose { fullOpen.value = false } }

    LaunchedEffect(Unit) { Engine.ensure(ctx) }
    val cur = Engine.channel

    val catFocus = remember { FocusRequester() }
    // The delay gives the category list time to lay out first. requestFocus throws if the
    // requester is not yet attached to a composed item, hence runCatching.
    LaunchedEffect(Unit) { delay(200); runCatching { catFocus.requestFocus() } }

    // The whole current category becomes the queue, so the player can step through it. Example: a
    // 10-channel category with the channel at 4 gives that 10-item queue at index 4. A channel
    // outside this category gets a single-item queue at 0.
    fun openFull(channel: Channel?) {
        if (channel == null) return
        fullOpen.value = true
        val idx = cat.list.indexOfFirst { it.url == channel.url }
        Store.setQueue(if (idx >= 0) cat.list else listOf(channel))
        Store.setQueueIndex(if (idx >= 0) idx else 0)
        ctx.startActivity(Intent(ctx, PlayerActivity::class.java)
            .putExtra("new", true).putExtra("keep", true))
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically) {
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
                // Only the selected row carries the focus requester, so initial focus lands on the
                // current category.
                itemsIndexed(cats, key = { _, c -> c.key }) { i, c ->
                    TvButton(c.emoji + "  " + c.title,
                        active = sel.intValue == i,
                        modifier = (if (i == sel.intValue) Modifier.focusRequester(catFocus)
                        else Modifier).fillMaxWidth()) { sel.intValue = i }
                }
            }
            Box(Modifier.width(520.dp).fillMaxHeight()) {
                if (cat.list.isEmpty())
                    Text(if (cat.key == "__fav") "Sevimli kanal yoxdur.\nKanalda MENU düyməsinə basın və ya sağdakı ☆ düyməsindən istifadə edin."
                    else "Bu kataloqda kanal yoxdur.",
                        Modifier.padding(28.dp), color = muted, fontSize = 16.sp)
                LazyColumn(Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Channel URLs are the item keys, so a URL may appear only once per category;
                    // lazy lists reject duplicate keys.
                    itemsIndexed(cat.list, key = { _, ch -> ch.url }) { _, ch ->
                        TvButton(ch.name, active = ch.url == cur?.url) {
                            openFull(ch)
                        }
                    }
                }
            }
            Column(Modifier.weight(1f).fillMaxHeight().padding(start = 18.dp, top = 8.dp, end = 36.dp)) {
                Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(22.dp))
                    .background(Color.Black).border(1.dp, Color(0x1AFFFFFF), RoundedCornerShape(22.dp))) {
                    if (cur != null) {
                        AndroidView(factory = { c ->
                            PlayerView(c).apply {
                                useController = false; resizeMode = RESIZE_MODE_FIT
                                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            }
                        }, update = { pv ->
                            // Hər resume-dan sonra player yenidən bağlanır.
                            if (pv.tag != playerViewVersion.intValue) {
                                // Detaching first makes the view drop and re-attach its surface,
                                // even when Engine.player is the same instance.
                                pv.player = null
                                pv.player = Engine.player
                                pv.tag = playerViewVersion.intValue
                            }
                        }, modifier = Modifier.fillMaxSize())
                        Box(Modifier.padding(14.dp).clip(CircleShape).background(Color(0xFFFF4D5E))
                            .padding(horizontal = 12.dp, vertical = 4.dp)) {
                            Text("● CANLI", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    } else {
                        Box(Modifier.fillMaxSize().background(tint(cat.title, 0.25f)), contentAlignment = Alignment.Center) {
                            Text("Kanal seçin, OK basın", color = Color(0xCCFFFFFF), fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
                Row(Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (cur != null) { LogoTile(cur, 52); Spacer(Modifier.width(14.dp)) }
                    Column(Modifier.weight(1f)) {
                        val title = cur?.let { clean(it.name) } ?: "Kanal seçilməyib"
                        OnceMarquee(title, play = cur != null, size = 24.sp, weight = FontWeight.ExtraBold)
                        Text(cur?.group ?: "Siyahıdan kanal seçin", color = muted, fontSize = 14.sp, maxLines = 1)
                    }
                }
                if (cur != null) {
                    Row(Modifier.padding(top = 16.dp), Arrangement.spacedBy(12.dp), Alignment.Top) {
                        TvButton("⛶  Tam ekran") { openFull(cur) }  // yeni activity açır
                        TvButton(if (cur.url in favs) "★  Sevimli" else "☆  Sevimli") { Store.toggleFav(cur.url) }
                    }
                    Text("Tam ekranda ▲▼ kanal dəyişir, OK məlumat göstərir.",
                        Modifier.padding(top = 14.dp), color = muted, fontSize = 13.sp)
                }
            }
        }
    }
}

// ===== Player =====

internal fun tvPlay(ctx: Context, q: List<PlayItem>, idx: Int) {
    // The queue and index must be set before the activity starts, since they are the only input
    // passed to it.
    Vod.setQueue(q)
    Vod.setQueueIndex(idx)
    ctx.startActivity(Intent(ctx, VodPlayerActivity::class.java))
}
