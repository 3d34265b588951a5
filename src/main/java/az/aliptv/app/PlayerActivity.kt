/*
 * Runs the full-screen live TV screen on top of the shared Engine player and its queue. onCreate
 * either takes over what Engine already plays or starts the chosen queue item, then hosts
 * PlayerScreen through PlayerActivityContent. Overlay visibility, the interaction counter, resize
 * mode and the hud text are Compose state held on the activity, so key handlers, gesture callbacks
 * and button action objects can change them from outside the composable and the screen redraws.
 * Remote up and down go straight to zap, OK brings the overlay back, and two LaunchedEffects hide
 * the overlay and the hud after fixed delays. Brightness and volume are exposed as 0..1 fractions
 * for the vertical drag gestures.
 */
package az.aliptv.app

import android.app.PictureInPictureParams
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.AspectRatioFrameLayout
import az.aliptv.app.data.Store
import az.aliptv.app.ui.GoldText
import az.aliptv.app.ui.card
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.muted
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Full-screen live player over the shared Engine, so the preview and this screen show one player.
 * Extras: "new" starts Store.queue at Store.queueIndex, "keep" leaves Engine playing on close.
 */
class PlayerActivity : ComponentActivity() {
    /**
     * Starts true, so opening the player shows the channel info until the first 4 s timeout.
     */
    var overlay by mutableStateOf(true)
    /**
     * A counter rather than a flag: each increment is a new key for the hide effect and restarts
     * its 4 s wait, even while overlay is already true.
     */
    var interact by mutableIntStateOf(0)
    /**
     * Read only in the AndroidView update block, so a new value is pushed to the player view on
     * the next recomposition.
     */
    var resize by mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT)
    /**
     * Any non-null value is cleared 1.2 s after it was last changed.
     */
    var hud by mutableStateOf<String?>(null)
    /**
     * Fetched on first use, when the activity already has a context.
     */
    private val audio by lazy { getSystemService(AUDIO_SERVICE) as AudioManager }

    /**
     * The setter writes this window's own brightness as a 0..1 fraction. It changes only this
     * window, not the system setting.
     */
    var brightness: Float
        get() = currentBrightness()
        set(v) { window.attributes = window.attributes.apply { screenBrightness = v } }
    /**
     * Maps a 0..1 fraction onto the music stream's whole steps, rounded: 0.5 with a maximum of 15
     * gives 7.5, which rounds to 8. Flag 0 leaves the system volume panel hidden.
     */
    var volume: Float
        get() = currentVolume()
        set(v) { audio.setStreamVolume(AudioManager.STREAM_MUSIC, (v * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).roundToInt(), 0) }

    // A negative window value follows the system setting, so a drag then starts from the middle.
    fun currentBrightness() = window.attributes.screenBrightness.let { if (it < 0f) 0.5f else it }
    /**
     * Current music volume as a share of its maximum, e.g. 6 of 15 gives 0.4. The toFloat keeps
     * this from being integer division, which would give 0.
     */
    fun currentVolume() = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Runs before any other Engine call in this activity.
        Engine.ensure(this)
        // The channel the preview already plays goes on uninterrupted; only the queue index follows.
        if (intent.getBooleanExtra("new", false)) {
            // Compared by url. getOrNull gives null instead of an index error when
            // Store.queueIndex is out of range.
            if (Engine.channel?.url == Store.queue.getOrNull(Store.queueIndex)?.url) Engine.idx = Store.queueIndex
            else Engine.playAt(Store.queueIndex)
        }
        setContent {
            MaterialTheme(colorScheme = darkColorScheme(primary = gold, onPrimary = GoldText, surface = card)) {
                Surface(Modifier.fillMaxSize(), color = Color.Black, contentColor = Color.White) { PlayerActivityContent(this) }
            }
        }
    }

    /**
     * The keep extra comes from the launching intent, so it is fixed for this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!intent.getBooleanExtra("keep", false)) Engine.stop()
    }

    // Remote up/down change channel; taken before Compose, whose focus search would use them to
    // move between the overlay's buttons.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Up gives +1, forward in the queue, and down gives −1. Every other key returns at once to
        // the normal dispatch.
        val dir = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> 1
            KeyEvent.KEYCODE_DPAD_DOWN -> -1
            else -> return super.dispatchKeyEvent(event)
        }
        // Both down and up events are consumed, but only ACTION_DOWN zaps. One press therefore
        // moves one channel, and a held key keeps zapping through repeated ACTION_DOWN events.
        if (event.action == KeyEvent.ACTION_DOWN) zap(dir)
        return true
    }

    // OK that no focused button took shows the overlay; back keeps its default (close).
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return super.onKeyDown(keyCode, event)
        // The bump restarts the hide timer even if the overlay was already showing.
        overlay = true; interact++
        return true
    }

    /** Steps through the queue (Engine wraps around) and shows the new channel's overlay. */
    fun zap(dir: Int) { Engine.zap(dir); overlay = true; interact++ }

    /**
     * Below Android O nothing happens. Above it, the overlay is hidden first so the small window
     * shows only video, and the 16:9 ratio fixes the window's shape whatever the stream's shape
     * is.
     */
    fun enterPip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlay = false
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        }
    }

    /**
     * Builds the video surface, two gesture layers, status texts, the overlay and three dialogs.
     * Dialog visibility lives in state remembered inside this composable, while overlay, hud and
     * resize live on the activity so outside callbacks can reach them.
     */
    @Composable
    fun PlayerScreen() {
        val ch = Engine.channel
        // Collected as state, so the favourite star redraws as soon as the favourites change.
        val favs by Store.favorites.collectAsState()
        val showList = remember { mutableStateOf(false) }
        val showQuality = remember { mutableStateOf(false) }
        val showAudio = remember { mutableStateOf(false) }
        // Each interaction restarts the wait; 4 s without one hides the overlay.
        LaunchedEffect(overlay, interact) { if (overlay) { delay(4000); overlay = false } }
        // Keyed on the text: a new hud value cancels the running delay and starts a fresh 1.2 s
        // one. Setting the same text again does not restart it.
        LaunchedEffect(hud) { if (hud != null) { delay(1200); hud = null } }

        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // The factory runs once per composition of this view. After that, each recomposition
            // only reapplies resize through update.
            AndroidView(factory = PlayerViewFactory, modifier = Modifier.fillMaxSize(), onRelease = PlayerViewRelease,
                update = { it.resizeMode = resize })
            // Two pointerInput layers on one box: one for taps and double taps, one for vertical
            // drags. Both are keyed on Unit, so recomposition never restarts their detectors.
            Box(Modifier.fillMaxSize()
                .pointerInput(Unit) { detectTapGestures(onTap = PlayerOverlayToggle(this@PlayerActivity), onDoubleTap = PlayerZapOnDoubleTap(this, this@PlayerActivity)) }
                .pointerInput(Unit) {
                    // The holders are created once per pointerInput block, and the same instances
                    // go to both the start handler and the drag handler. Whatever the start
                    // handler stores in them, each drag step sees.
                    val left = BooleanRef(); val bri = FloatRef(); val vol = FloatRef()
                    detectVerticalDragGestures(onDragStart = PlayerGestureStart(left, this, bri, this@PlayerActivity, vol),
                        onVerticalDrag = PlayerGestureDrag(this, left, bri, this@PlayerActivity, vol))
                })
            // The loading label shows only while a channel is set and Engine reports buffering.
            if (ch != null && Engine.buffering) Text("Yüklənir…", Modifier.align(Alignment.Center), color = gold, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Shown with or without the overlay, so a channel Engine gave up on doesn't stay a black screen.
            Engine.status?.let { Text(it, Modifier.align(Alignment.Center).padding(top = 56.dp), color = gold, fontSize = 13.sp) }
            // Later Box children paint on top, so the hud sits above the video and below the
            // overlay.
            hud?.let {
                Text(it, Modifier.align(Alignment.Center).clip(RoundedCornerShape(14.dp)).background(Color(0x99000000))
                    .padding(horizontal = 18.dp, vertical = 10.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // Everything below is composed only while overlay is true, so hidden buttons cannot
            // take taps.
            if (overlay) {
                Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xAA000000), Color.Transparent, Color(0xAA000000))))
                    .systemBarsPadding().padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Ctl("←", FinishAction(this@PlayerActivity))
                        Box(Modifier.padding(start = 12.dp).clip(CircleShape).background(gold).padding(horizontal = 10.dp, vertical = 3.dp)) {
                            // Engine.idx is 0-based, so the first channel shows 1.
                            Text("${Engine.idx + 1}", color = GoldText, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                        Column(Modifier.weight(1f).padding(start = 10.dp)) {
                            Text(ch?.name ?: "Kanal seçilməyib", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // A blank video label becomes null and is dropped. A lone group then
                            // shows without a dangling separator, and with neither value the line
                            // is empty.
                            Text(listOfNotNull(ch?.group, Engine.videoLabel.ifBlank { null }).joinToString("  ·  "), color = muted, fontSize = 12.5.sp, maxLines = 1)
                        }
                        Box(Modifier.clip(CircleShape).background(Color(0xFFFF4D5E)).padding(horizontal = 10.dp, vertical = 3.dp)) {
                            Text("● CANLI", fontSize = 10.5.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                    Spacer(Modifier.weight(1f))
                    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(14.dp, Alignment.CenterHorizontally), Alignment.CenterVertically) {
                        Ctl("⏮", ZapPreviousAction(this@PlayerActivity))
                        Ctl(if (Engine.wantPlay) "❚❚" else "▶", TogglePlayAction(this@PlayerActivity))
                        Ctl("⏭", ZapNextAction(this@PlayerActivity))
                    }
                    // Scrolls sideways, so all six buttons stay reachable on a narrow screen.
                    Row(Modifier.fillMaxWidth().padding(top = 12.dp).horizontalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
                        // The star is filled when the current channel's url is among the collected
                        // favourites.
                        Ctl(if (ch?.url in favs) "★ Sevimli" else "☆ Sevimli", ToggleFavAction(ch, this@PlayerActivity))
                        Ctl("☰ Siyahı", ShowListAction(showList))
                        Ctl("⚙ Keyfiyyət", ShowQualityAction(showQuality))
                        Ctl("♫ Səs yolu", ShowAudioAction(showAudio))
                        Ctl("⤢ Ölçü", ResizeCycleAction(this@PlayerActivity))
                        Ctl("⧉ PiP", EnterPipAction(this@PlayerActivity))
                    }
                }
            }
        }

        // Closes from its button or from an outside tap or back. showList is also handed to
        // PlayerScreenList, so the list itself can change it.
        if (showList.value) AlertDialog(onDismissRequest = { showList.value = false },
            confirmButton = { TextButton(onClick = { showList.value = false }, content = PlayerDialogLabels.closeLabel) },
            title = PlayerDialogLabels.channelsTitle, text = { PlayerScreenList(Store.queue, showList) }, containerColor = card)
        if (showQuality.value) {
            // Re-read whenever Engine reports new tracks.
            val opts = remember(Engine.tracksTick) { Engine.videoOptions() }
            // Row 0 is the added Auto entry, so picker row i above 0 stands for opts[i − 1].
            TrackOpts("Keyfiyyət", listOf("Auto") + opts.map { it.label }, QualityOptionSelected(opts, showQuality), HideQualityAction(showQuality))
        }
        if (showAudio.value) {
            // No automatic row here, so picker row i stands for opts[i] directly.
            val opts = remember(Engine.tracksTick) { Engine.audioOptions() }
            TrackOpts("Səs yolu", opts.map { it.label }, AudioOptionSelected(opts, showAudio)) { showAudio.value = false }
        }
    }
}

/**
 * Because clickable comes before padding in the chain, the whole padded pill responds to taps, not
 * just the text.
 */
@Composable
private fun Ctl(text: String, onClick: () -> Unit) {
    Box(Modifier.clip(CircleShape).background(Color(0x33FFFFFF)).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(text, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/** A picker dialog: tapping row i hands i to onPick. */
@Composable
private fun TrackOpts(title: String, rows: List<String>, onPick: (Int) -> Unit, close: () -> Unit) {
    AlertDialog(onDismissRequest = close,
        confirmButton = { TextButton(onClick = TrackOptsCloseAction(close), content = PlayerDialogLabels.closeLabel) },
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = {
            LazyColumn(Modifier.heightIn(max = 320.dp)) {
                // Rows hand over their index, not their label, so two tracks with the same label
                // still map to distinct choices. The list is capped at 320dp and scrolls past
                // that.
                itemsIndexed(rows) { i, r -> Row(Modifier.fillMaxWidth().clickable { onPick(i) }.padding(8.dp)) { Text(r) } }
            }
        }, containerColor = card)
}
