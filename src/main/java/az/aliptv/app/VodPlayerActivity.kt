/*
 * Keeps one ExoPlayer for the life of the activity: it is built in onCreate and released in
 * onDestroy. playing, idx and inPip are Compose state, so player callbacks and the system PiP
 * callback redraw Screen. Screen holds the per-screen UI state in remembered values and drives the
 * player through small action objects, while a 0.5 s loop copies position, duration and buffer
 * into state for the seek bar. Remote keys reach remoteKey before Compose, and Screen installs and
 * clears that hook with a DisposableEffect. Each dialog is chosen by a string key in dlg and built
 * from Opt rows; the track dialogs read the player's current tracks and selection parameters.
 */
package az.aliptv.app

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.ui.GoldText
import az.aliptv.app.ui.card
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.muted
import java.util.Locale
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Film and episode player on its own ExoPlayer: plays Vod.queue from Vod.queueIndex, resumes from
 * saved progress, saves it while playing and on leaving, and moves to the next item at the end.
 */
@OptIn(UnstableApi::class)
class VodPlayerActivity : ComponentActivity() {
    /**
     * Assigned in onCreate, so reading it earlier throws. The private setter keeps the instance
     * under this class's control.
     */
    lateinit var player: ExoPlayer
        private set
    val audioManager by lazy { getSystemService(AUDIO_SERVICE) as AudioManager }
    /**
     * Set only from the PiP mode callback. While true, Screen hides its controls and dialogs.
     */
    var inPip by mutableStateOf(false)
    /** Installed by Screen; gets remote keys first and returns true for the ones it used. */
    var remoteKey: ((Int) -> Boolean)? = null
    /**
     * Position of the playing item in Vod.queue. Changing it restarts Screen's polling loop and
     * recomputes hasNext.
     */
    private var idx by mutableIntStateOf(0)
    /**
     * Follows ExoPlayer's isPlaying through the listener, so the play/pause label reflects
     * buffering and the end of an item too.
     */
    private var playing by mutableStateOf(false)

    /** One row of an options dialog; sel marks the current choice. */
    class Opt(val label: String, val sel: Boolean, val act: () -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Held for the whole life of the activity, whether playing or paused.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Media is fetched through the shared OkHttp client with the app's user agent.
        // setHandleAudioBecomingNoisy makes ExoPlayer pause when the audio output becomes noisy,
        // such as on unplugging headphones.
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(OkHttpDataSource.Factory(Store.client).setUserAgent(Store.UA)))
            .setHandleAudioBecomingNoisy(true)
            .build()
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { playing = isPlaying }
            // At STATE_ENDED, next(true) saves, then either starts the following item or finishes
            // the activity after the last one.
            override fun onPlaybackStateChanged(state: Int) { if (state == Player.STATE_ENDED) next(true) }
        })
        // Runs before content is set. If Vod.queueIndex is out of range, play returns early and
        // the screen opens with nothing loaded.
        play(Vod.queueIndex)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme(primary = gold, onPrimary = GoldText, surface = card)) {
                Surface(Modifier.fillMaxSize(), color = Color.Black, contentColor = Color.White) { VodPlayerScreenContent(this)() }
            }
        }
    }

    // Leaving (home, close, end of picture-in-picture) keeps the place and stops the sound.
    override fun onStop() { super.onStop(); save(); player.pause() }

    override fun onDestroy() { super.onDestroy(); player.release() }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Kept as state, so Screen recomposes without the controls and dialogs for the small
        // window.
        inPip = isInPictureInPictureMode
    }

    // Remote keys go to the screen's hook first, before Compose focus can take the arrows.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are offered to the hook. Key-ups, and any key the hook returns
        // false for, go on to normal dispatch.
        if (event.action == KeyEvent.ACTION_DOWN && remoteKey?.invoke(event.keyCode) == true) return true
        return super.dispatchKeyEvent(event)
    }

    /** Starts queue item i, at its saved place unless it was watched to the end (95%). */
    private fun play(i: Int) {
        // An out-of-range i is ignored, leaving idx and the player unchanged.
        val item = Vod.queue.getOrNull(i) ?: return
        idx = i
        // Resume rule: with dur 6_000_000, a saved pos of 5_000_000 resumes there, while 5_700_000
        // is not under 95% and starts at 0. No saved progress also starts at 0.
        player.setMediaItem(MediaItem.fromUri(item.url), Vod.progressOf(item.key)?.takeIf { it.pos < it.dur * 0.95 }?.pos ?: 0L)
        // Preparing and then calling play sets playWhenReady, so playback begins once the new item
        // is ready.
        player.prepare()
        player.play()
    }

    // Vod.saveProgress skips items whose duration is still unknown.
    private fun save() { Vod.queue.getOrNull(idx)?.let { Vod.saveProgress(it, player.currentPosition, player.duration) } }

    /** The next queue item; at the end of the last one an automatic step (auto) closes the player. */
    fun next(auto: Boolean) {
        // Must come before play, because save reads idx and the player's position, which play
        // replaces.
        save()
        if (idx + 1 < Vod.queue.size) play(idx + 1) else if (auto) finish()
    }

    /** Moves by ms within 0..duration and flashes the step, e.g. "+10 san". */
    fun seek(seekFlash: MutableState<String?>, ms: Long) {
        // The target is current + ms. It is capped at the duration only when the duration is
        // known, since ExoPlayer reports C.TIME_UNSET, a negative value, before that. It is then
        // floored at 0: at 5_000 with ms −10_000 the target is 0.
        val d = player.duration
        player.seekTo((player.currentPosition + ms).let { if (d > 0) it.coerceAtMost(d) else it }.coerceAtLeast(0L))
        // Whole seconds only. −10_000 gives "−10 san"; the minus sign comes from the literal, not
        // from the division.
        seekFlash.value = if (ms < 0) "−${-ms / 1000} san" else "+${ms / 1000} san"
    }

    /**
     * Brightness for this window only, as a 0..1 fraction.
     */
    fun setBrightness(f: Float) { window.attributes = window.attributes.apply { screenBrightness = f } }
    /**
     * Maps a 0..1 fraction onto the music stream's whole steps, rounded, without showing the
     * system volume panel.
     */
    fun setVolume(f: Float) { audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (f * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).roundToInt(), 0) }
    // A negative window value follows the system setting, so a drag then starts from the middle.
    fun currentBrightness() = window.attributes.screenBrightness.let { if (it < 0f) 0.5f else it }
    fun currentVolume() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()

    /**
     * Below Android O nothing happens. The controls hide once onPictureInPictureModeChanged sets
     * inPip.
     */
    fun enterPip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
        }
    }

    /** The rows of the audio, subtitle or quality dialog: first (automatic or off), then the item's tracks. */
    private fun trackOpts(type: Int, first: String, dlg: MutableState<String?>): List<Opt> {
        // Every row's action starts from this snapshot of the parameters, taken when the dialog
        // was built. A pick therefore rebuilds this track type's selection from that state.
        val p = player.trackSelectionParameters
        // For text, the first row counts as selected when the type is disabled. For audio and
        // video, it counts as selected when no override exists for the type, which leaves the
        // choice to the player.
        val out = mutableListOf(Opt(first, if (type == C.TRACK_TYPE_TEXT) type in p.disabledTrackTypes else p.overrides.keys.none { it.type == type }) {
            // Drops this type's overrides. For text it also disables the type, which turns
            // subtitles off; for other types it re-enables the type.
            player.trackSelectionParameters = p.buildUpon().clearOverridesOfType(type).setTrackTypeDisabled(type, type == C.TRACK_TYPE_TEXT).build()
            dlg.value = null
        })
        // One row per track, across every group of the requested type, in group order and then
        // track order.
        player.currentTracks.groups.filter { it.type == type }.forEach { g ->
            for (i in 0 until g.length) {
                val f = g.getTrackFormat(i)
                // Video rows show the height, e.g. "720p". Other rows use the track label, then
                // the language's display name, then out.size before adding. With only the first
                // row in out, a nameless track therefore reads "1".
                val name = if (type == C.TRACK_TYPE_VIDEO) "${f.height}p" else f.label ?: f.language?.let { Locale(it).displayLanguage } ?: "${out.size}"
                // isTrackSelected marks what the player uses now, whether it was chosen by
                // override or automatically.
                out += Opt(name, g.isTrackSelected(i)) {
                    // Re-enables the type, which matters after subtitles were turned off, and pins
                    // this single track of its group.
                    player.trackSelectionParameters = p.buildUpon().setTrackTypeDisabled(type, false)
                        .setOverrideForType(TrackSelectionOverride(g.mediaTrackGroup, i)).build()
                    dlg.value = null
                }
            }
        }
        return out
    }

    /**
     * State here is remembered without keys, so it survives idx changes but resets when Screen
     * leaves composition. Only idx, playing and inPip come from the activity.
     */
    @Composable
    fun Screen() {
        val item = Vod.queue.getOrNull(idx)
        val hasNext = idx + 1 < Vod.queue.size
        // ui means controls visible; stamp is bumped by actions to restart the hide timer; locked
        // shows only the unlock button; dlg is the key of the open dialog, or null.
        val ui = remember { mutableStateOf(true) }
        val stamp = remember { mutableIntStateOf(0) }
        val locked = remember { mutableStateOf(false) }
        val dlg = remember { mutableStateOf<String?>(null) }
        val seekFlash = remember { mutableStateOf<String?>(null) }
        val hud = remember { mutableStateOf<String?>(null) }
        val hudValue = remember { mutableFloatStateOf(0f) }
        val speed = remember { mutableFloatStateOf(1f) }
        val resize = remember { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }
        // A wall-clock deadline in milliseconds, where 0 means no timer is set.
        val sleepAt = remember { mutableLongStateOf(0L) }
        val sleepEnd = remember { mutableStateOf(false) }
        val pos = remember { mutableLongStateOf(0L) }
        val dur = remember { mutableLongStateOf(0L) }
        val buffered = remember { mutableLongStateOf(0L) }
        // Holds the previewed time while the seek bar is dragged, and is null otherwise.
        val drag = remember { mutableStateOf<Long?>(null) }
        val active = remember { mutableStateOf(false) }
        val view = LocalView.current

        // Keyed on hasNext, so the handler is rebuilt when a next item appears or disappears. The
        // old effect's disposal clears the hook before the new one is installed.
        DisposableEffect(hasNext) {
            remoteKey = VodRemoteKeyHandler(this@VodPlayerActivity, hasNext, dlg, locked, seekFlash, ui, stamp)
            ClearRemoteKeyOnDispose(this@VodPlayerActivity)
        }
        // Each bump of stamp restarts the wait; 4 s without one hides the controls.
        LaunchedEffect(ui.value, stamp.intValue) { if (ui.value) { delay(4000); ui.value = false } }
        LaunchedEffect(hud.value) { screenHudAutoHide(hud) }
        LaunchedEffect(seekFlash.value) { screenSeekFlashAutoHide(seekFlash) }
        // Position every 0.5 s; progress is saved every 5 s while playing.
        LaunchedEffect(idx) {
            var n = 0
            while (true) {
                // Duration is negative until the item loads, so it is clamped to 0 here and raised
                // to 1 for the bar below.
                pos.longValue = player.currentPosition; dur.longValue = player.duration.coerceAtLeast(0L)
                buffered.longValue = player.bufferedPosition
                // Because of the short-circuit, n counts only ticks while playing. Every 10th such
                // tick saves, which is about 5 s of actual playback.
                if (player.isPlaying && ++n % 10 == 0) save()
                delay(500)
            }
        }
        // The sleep timer runs on the main looper: at sleepAt playback pauses and sleepEnd records it.
        DisposableEffect(sleepAt.longValue) {
            val stop = Runnable { player.pause(); sleepEnd.value = true; sleepAt.longValue = 0L }
            // The delay is the deadline minus now. A new sleepAt, or leaving composition, removes
            // the pending pause, so a cancel or a new timer replaces the old one.
            if (sleepAt.longValue > 0) view.postDelayed(stop, sleepAt.longValue - System.currentTimeMillis())
            onDispose { view.removeCallbacks(stop) }
        }

        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // The view binds to this activity's player, and onRelease unbinds it so the released
            // view holds no reference to it.
            AndroidView(factory = { c ->
                PlayerView(c).apply {
                    useController = false
                    setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                    player = this@VodPlayerActivity.player
                }
            }, modifier = Modifier.fillMaxSize(), onRelease = { it.player = null }, update = ResizeModeApply(resize))
            // Left half: brightness and −10 s; right half: volume and +10 s.
            Row(Modifier.fillMaxSize()) {
                // side 0 is the left half and side 1 the right. Each box's key is fixed, so its
                // detectors start once.
                for (side in 0..1) Box(Modifier.weight(1f).fillMaxHeight()
                    .pointerInput(side) { detectVideoTaps(side, locked, this@VodPlayerActivity, seekFlash, ui, stamp) }
                    .pointerInput(side) {
                        // Shared by the drag start and drag handlers of the same side, so each
                        // drag step sees what the start handler stored.
                        val level = FloatRef()
                        detectVerticalDragGestures(onDragStart = HudLevelInit(level, side, this@VodPlayerActivity),
                            onVerticalDrag = HudDragChange(level, side, this@VodPlayerActivity, locked, hud, hudValue))
                    })
            }
            // Locked takes priority: with controls visible, only the unlock button shows. Nothing
            // shows in PiP.
            if (ui.value && !inPip && locked.value) {
                Box(Modifier.align(Alignment.Center)) { VodCtl("🔓 Kilidi aç", UnlockControls(locked, ui, stamp)) }
            } else if (ui.value && !inPip) {
                Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0xAA000000), Color.Transparent, Color(0xAA000000))))
                    .systemBarsPadding().padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        VodCtl("←", ScreenFinishAction(this@VodPlayerActivity))
                        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                            Text(item?.title ?: "", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            item?.sub?.let { Text(it, color = muted, fontSize = 13.sp, maxLines = 1) }
                        }
                        VodCtl("⧉", ScreenPipAction(this@VodPlayerActivity))
                        Spacer(Modifier.width(8.dp))
                        VodCtl("🔒", LockControls(locked, ui))
                    }
                    Spacer(Modifier.weight(1f))
                    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(18.dp, Alignment.CenterHorizontally), Alignment.CenterVertically) {
                        VodCtl("⏪ 10", SeekBackAction(this@VodPlayerActivity, seekFlash, stamp))
                        VodCtl(if (playing) "❚❚" else "▶", PlayPauseAction(this@VodPlayerActivity, stamp))
                        VodCtl("10 ⏩", SeekForwardAction(this@VodPlayerActivity, seekFlash, stamp))
                        // Shown only when a later queue item exists.
                        if (hasNext) VodCtl("⏭", NextEpisode(this@VodPlayerActivity))
                    }
                    Spacer(Modifier.weight(1f))
                    // Floored at 1 ms, so the seek bar's division by total never divides by zero
                    // before the item loads.
                    val total = dur.longValue.coerceAtLeast(1L)
                    // While dragging, the time label and the bar follow the finger instead of the
                    // polled position.
                    val shown = drag.value ?: pos.longValue
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(fmt(shown), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        // Both gesture layers are keyed on total, so they restart when the
                        // duration becomes known. The drag's starting pos is read at that restart.
                        Box(Modifier.weight(1f).height(28.dp).padding(horizontal = 12.dp)
                            .pointerInput(total) { seekBarTapGestures(CommitSeek(this@VodPlayerActivity, pos, drag), total) }
                            .pointerInput(total) {
                                // The drag commits the last previewed time.
                                seekBarDragGestures(SeekDragChange(drag, stamp), total, active,
                                    { CommitSeek(this@VodPlayerActivity, pos, drag)(drag.value ?: it) }, pos.longValue)
                            }
                            .drawBehind(SeekBarDraw(buffered.longValue, total, shown, active)))
                        Text(fmt(dur.longValue), color = muted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    Row(Modifier.fillMaxWidth().padding(top = 10.dp).horizontalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
                        // The same Opt list as the remote's menu dialog. The sleep entry is marked
                        // selected while a timer is pending.
                        menu(dlg, sleepAt.longValue > 0).forEach { VodCtl(it.label, it.act) }
                    }
                }
            }
            (hud.value ?: seekFlash.value)?.let {
                // When both are set, hud text takes priority over the seek flash.
                Column(Modifier.align(Alignment.Center).clip(RoundedCornerShape(14.dp)).background(Color(0x99000000))
                    .padding(horizontal = 18.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(it, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // Brightness and volume show their level as a bar too.
                    if (it.endsWith("%")) Box(Modifier.padding(top = 8.dp).width(120.dp).height(4.dp).background(Color(0x40FFFFFF))) {
                        // hudValue is the 0..1 level and fills that fraction of the 120dp bar.
                        Box(Modifier.fillMaxWidth(hudValue.floatValue).height(4.dp).background(gold))
                    }
                }
            }
        }

        // Any non-null key without its own branch below opens the full menu.
        val k = dlg.value
        if (k != null && !inPip) {
            // Each branch pairs a title with its rows. The track dialogs are rebuilt from the
            // player on every recomposition while they are open.
            val (title, opts) = when (k) {
                "speed" -> "Sürət" to listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).map { Opt("${it}x", it == speed.floatValue, ScreenSpeedSelect(it, this, speed, dlg)) }
                "sleep" -> "Yuxu taymeri" to listOfNotNull(if (sleepAt.longValue > 0) Opt("Taymeri ləğv et", false, ScreenSleepCancel(sleepAt, sleepEnd, dlg)) else null) +
                    listOf(15, 30, 45, 60, 90).map { Opt("$it dəqiqə", false, ScreenSleepTimer(it, sleepAt, dlg, hud)) }
                "aspect" -> "Ekran ölçüsü" to listOf(AspectRatioFrameLayout.RESIZE_MODE_FIT to "Sığdır", AspectRatioFrameLayout.RESIZE_MODE_ZOOM to "Böyüt",
                    AspectRatioFrameLayout.RESIZE_MODE_FILL to "Uzat").map { (m, l) -> Opt(l, m == resize.intValue, ScreenResizeSelect(m, resize, dlg)) }
                "audio" -> "Səs yolu" to trackOpts(C.TRACK_TYPE_AUDIO, "Avtomatik", dlg)
                "sub" -> "Altyazı" to trackOpts(C.TRACK_TYPE_TEXT, "Söndür", dlg)
                "quality" -> "Keyfiyyət" to trackOpts(C.TRACK_TYPE_VIDEO, "Avtomatik", dlg)
                "episodes" -> "Epizodlar" to Vod.queue.mapIndexed { i, q -> Opt(q.sub ?: q.title, i == idx) { save(); play(i); dlg.value = null } }
                else -> "Menyu" to menu(dlg, sleepAt.longValue > 0)
            }
            Dialog(onDismissRequest = CloseDialog(dlg)) { OptionsDialogContent(title, opts) }
        }
    }

    /** The dialog openers, as buttons under the seek bar and as the remote's menu. */
    private fun menu(dlg: MutableState<String?>, sleeping: Boolean) = listOfNotNull(
        Opt("⚡ Sürət", false, OpenSpeedMenu(dlg)), Opt("☾ Yuxu taymeri", sleeping, OpenSleepMenu(dlg)),
        Opt("⤢ Ekran ölçüsü", false, OpenAspectMenu(dlg)), Opt("♫ Səs yolu", false, OpenAudioMenu(dlg)),
        Opt("💬 Altyazı", false, OpenSubtitleMenu(dlg)), Opt("⚙ Keyfiyyət", false, OpenQualityMenu(dlg)),
        if (Vod.queue.size > 1) Opt("☰ Epizodlar", false, OpenEpisodesMenu(dlg)) else null)
}

/**
 * Because clickable comes before padding in the chain, the whole padded pill responds to taps.
 */
@Composable
private fun VodCtl(text: String, onClick: () -> Unit) {
    Box(Modifier.clip(CircleShape).background(Color(0x33FFFFFF)).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(text, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/** 75_000 ms gives "1:15", 3_725_000 ms gives "1:02:05". */
private fun fmt(ms: Long): String {
    // Integer seconds, so fractions are dropped: 59_999 ms shows "0:59". Hours appear from 3600 s
    // on; below that, minutes are not zero-padded.
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}
