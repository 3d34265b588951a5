/*
 * Keeps one lazily built ExoPlayer plus Compose-observable playback state, and drives live-channel
 * playback through it. ensure must run before anything touches player. start resets retry state,
 * records the channel as recent and calls play, which builds an OkHttp-backed media source whose
 * MIME hint depends on mode. The listener feeds buffering, play intent, resolution label and track
 * changes back into state, and sends errors to handleError, which may advance mode and reschedule
 * play with a growing delay. zap and playAt step through Store.queue via idx, and the track
 * helpers list current tracks and set or clear selection overrides.
 */
package az.aliptv.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store
import java.util.Locale
import kotlin.math.roundToInt

/** One selectable track: its menu label and where it sits (group, index in the group). */
data class TrackOpt(val label: String, val group: TrackGroup, val index: Int)

/** Playback engine: ExoPlayer with live-TV optimization + automatic error recovery. */
@OptIn(UnstableApi::class)
object Engine {
    /**
     * Reading player before ensure has run throws; within this object only stop guards with
     * hasPlayer.
     */
    lateinit var player: ExoPlayer
        private set
    fun hasPlayer() = ::player.isInitialized

    /**
     * Retries are posted to the main looper. retryRunnable holds the single pending retry so
     * start, stop and the next error can cancel it. attempt counts failures since the last READY
     * state or start.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var retryRunnable: Runnable? = null
    private var attempt = 0

    /**
     * These Compose state fields recompose observers when set; idx is plain and only tracks the
     * position in Store.queue.
     */
    var channel by mutableStateOf<Channel?>(null)
    var buffering by mutableStateOf(true)
    var wantPlay by mutableStateOf(true)
    var videoLabel by mutableStateOf("")
    var videoW by mutableIntStateOf(0)
    var videoH by mutableIntStateOf(0)
    var status by mutableStateOf<String?>(null)
    var idx = 0
    /**
     * play reads mode to pick a MIME hint; parsing errors advance it and start resets it.
     */
    private var mode = 0 // 0:auto 1:hls 2:ts
    /**
     * Each increment tells observers to re-query videoOptions/audioOptions, which read the player
     * directly.
     */
    var tracksTick by mutableIntStateOf(0)

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            buffering = state == Player.STATE_BUFFERING
            // Reaching READY resets attempt, so the backoff after a later failure starts again at
            // 800 ms.
            if (state == Player.STATE_READY) { attempt = 0; status = null }
        }
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) { wantPlay = playWhenReady }
        override fun onVideoSizeChanged(videoSize: VideoSize) = updateVideoLabel(videoSize)
        override fun onTracksChanged(tracks: Tracks) {
            tracksTick++
            updateVideoLabel(player.videoSize)
        }
        override fun onPlayerError(error: PlaybackException) = handleError(error)
    }

    /**
     * Idempotent: later calls keep the first player and its listener.
     */
    fun ensure(ctx: Context) {
        if (hasPlayer()) return
        val app = ctx.applicationContext

        val trackSelector = DefaultTrackSelector(app).apply {
            setParameters(
                buildUponParameters()
                    .setAllowVideoMixedMimeTypeAdaptiveness(true)
                    .setAllowVideoNonSeamlessAdaptiveness(true)
            )
        }

        // Playback starts once 2 s are buffered (5 s after a rebuffer), and loading aims for 25–60
        // s. Because time is not prioritised over size, the 150 MB byte target can stop loading
        // earlier. 20 s of back buffer is kept.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 64 * 1024))
            .setBufferDurationsMs(25_000, 60_000, 2_000, 5_000)
            .setTargetBufferBytes(150 * 1024 * 1024)
            .setPrioritizeTimeOverSizeThresholds(false)
            .setBackBuffer(20_000, false)
            .build()

        val renderersFactory = DefaultRenderersFactory(app)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)

        // true lets the player manage audio focus; network wake mode keeps CPU and Wi-Fi awake
        // while playing.
        player = ExoPlayer.Builder(app, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true)
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()
        player.addListener(listener)
    }

    private fun updateVideoLabel(v: VideoSize) {
        videoW = v.width; videoH = v.height
        // A height of 0 means no video size is known yet, so the label is cleared.
        if (v.height <= 0) { videoLabel = ""; return }
        // Example: 1920×1080 at 25 fps gives "FHD · 1920×1080 · 25fps"; 1280×720 with no frame
        // rate gives "HD · 1280×720".
        val resLabel = when {
            v.height >= 2160 -> "4K"
            v.height >= 1440 -> "2K"
            v.height >= 1080 -> "FHD"
            v.height >= 720 -> "HD"
            else -> "SD"
        }
        val fps = player.videoFormat?.frameRate?.takeIf { it > 0 }?.let { " · ${it.roundToInt()}fps" } ?: ""
        videoLabel = "$resLabel · ${v.width}×${v.height}$fps"
    }

    private fun handleError(e: PlaybackException) {
        // Falling behind the live window jumps to the live edge and re-prepares without counting
        // an attempt.
        if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            player.seekToDefaultPosition(); player.prepare(); return
        }
        // After 12 counted failures the method sets a final status with the error code name and
        // schedules nothing more.
        attempt++
        if (attempt > 12) { status = "Oynatmaq mümkün olmadı (${e.errorCodeName})"; return }
        // Container or manifest parse failures step mode from auto to HLS to TS, and it stays at
        // 2.
        if (e.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ||
            e.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED ||
            e.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED ||
            e.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) {
            mode = (mode + 1).coerceAtMost(2)
        }
        status = "Yenidən qoşulur… ($attempt)"
        // With no channel (after stop), no retry is scheduled, although the status has already
        // been set.
        val ch = channel ?: return
        retryRunnable?.let { handler.removeCallbacks(it) }
        retryRunnable = Runnable { play(ch) }
        // Delay is 800 ms × attempt, capped at 5000: attempt 3 waits 2400 ms, attempt 7 and later
        // wait 5000 ms.
        handler.postDelayed(retryRunnable!!, (800L * attempt).coerceAtMost(5000))
    }

    fun start(ch: Channel) {
        retryRunnable?.let { handler.removeCallbacks(it) }
        // Clearing these first gives a new channel fresh backoff, auto mode and an empty video
        // label.
        attempt = 0; mode = 0; status = null; videoLabel = ""; videoW = 0; videoH = 0
        channel = ch
        Store.addRecent(ch.url)
        play(ch)
    }

    private fun play(ch: Channel) {
        // A fresh data source per play uses the channel's user agent or Store.UA, plus a Referer
        // header when one is set.
        val dsFactory = OkHttpDataSource.Factory(Store.client)
            .setUserAgent(ch.userAgent ?: Store.UA)
            .apply { ch.referrer?.let { setDefaultRequestProperties(mapOf("Referer" to it)) } }

        val extractorsFactory = DefaultExtractorsFactory()
            .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES or DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS)
            .setTsExtractorTimestampSearchBytes(TsExtractor.TS_PACKET_SIZE * 1800)
            .setConstantBitrateSeekingEnabled(true)

        val itemBuilder = MediaItem.Builder()
            .setUri(ch.url)
            .setMediaMetadata(MediaMetadata.Builder().setTitle(ch.name).setArtist(ch.group).build())
        // In auto mode only a URL containing ".m3u8" (any case) gets an HLS hint; otherwise the
        // factory infers the format.
        when (mode) { 1 -> itemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8); 2 -> itemBuilder.setMimeType(MimeTypes.VIDEO_MP2T) }
        if (mode == 0 && ch.url.contains(".m3u8", true)) itemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)

        // Targets 8 s behind the live edge, adjusting playback speed by at most 3% to hold that
        // offset.
        itemBuilder.setLiveConfiguration(
            MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(8000)
                .setMinPlaybackSpeed(0.97f)
                .setMaxPlaybackSpeed(1.03f)
                .build()
        )

        // The load error policy retries failed loads up to 8 times before the error reaches
        // handleError.
        val mediaSource = DefaultMediaSourceFactory(dsFactory, extractorsFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(8))
            .createMediaSource(itemBuilder.build())
        player.setMediaSource(mediaSource)
        player.prepare()
        player.playWhenReady = true
    }

    fun zap(dir: Int) {
        val q = Store.queue
        if (q.isEmpty()) return
        // Wraps both ways: with 5 items, idx 4 and dir +1 gives 0, and idx 0 and dir -1 gives 4.
        idx = (idx + dir + q.size) % q.size
        start(q[idx])
    }

    fun playAt(i: Int) {
        val q = Store.queue
        // Out-of-range indices are ignored and leave playback unchanged.
        if (i in q.indices) { idx = i; start(q[i]) }
    }

    fun togglePlay() {
        if (player.playWhenReady) player.pause() else {
            // After an error or stop the player is IDLE and must be prepared before play resumes.
            if (player.playbackState == Player.STATE_IDLE) player.prepare()
            player.play()
        }
    }

    fun stop() {
        retryRunnable?.let { handler.removeCallbacks(it) }
        // Setting channel to null also keeps a later handleError from scheduling a retry.
        if (hasPlayer()) { player.stop(); player.clearMediaItems() }
        channel = null; status = null
    }

    // --- Track helpers ---
    fun videoOptions(): List<TrackOpt> {
        val out = mutableListOf<TrackOpt>()
        // Only supported video tracks with a known height are offered.
        player.currentTracks.groups.forEach { g ->
            if (g.type == C.TRACK_TYPE_VIDEO) for (i in 0 until g.length) {
                if (!g.isTrackSupported(i)) continue
                val f = g.getTrackFormat(i)
                if (f.height > 0) {
                    // Example: height 1080 and bitrate 4,500,000 give "1080p · 4.5 Mbps".
                    val br = if (f.bitrate > 0) " · %.1f Mbps".format(Locale.US, f.bitrate / 1_000_000f) else ""
                    out += TrackOpt("${f.height}p$br", g.mediaTrackGroup, i)
                }
            }
        }
        // Sorts by the leading digits of the label, so the highest resolution comes first.
        return out.sortedByDescending { it.label.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
    }
    fun audioOptions(): List<TrackOpt> {
        val out = mutableListOf<TrackOpt>()
        player.currentTracks.groups.forEach { g ->
            if (g.type == C.TRACK_TYPE_AUDIO) for (i in 0 until g.length) {
                if (!g.isTrackSupported(i)) continue
                val f = g.getTrackFormat(i)
                // The name falls back from label to the language's display name, then to "Audio n"
                // numbered by the options collected so far.
                val name = f.label ?: f.language?.let { Locale(it).displayLanguage } ?: "Audio ${out.size + 1}"
                val channelsSuffix = if (f.channelCount > 0) " · ${f.channelCount}ch" else ""
                out += TrackOpt("$name$channelsSuffix", g.mediaTrackGroup, i)
            }
        }
        return out
    }
    fun applyOverride(o: TrackOpt) {
        // Setting an override for a type replaces any existing override for that track type.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(o.group, o.index)).build()
    }
    /**
     * Clearing overrides for a type returns that type to automatic selection.
     */
    fun clearOverride(type: Int) {
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(type).build()
    }
}
