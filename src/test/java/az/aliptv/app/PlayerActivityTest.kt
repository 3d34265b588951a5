package az.aliptv.app

import android.content.Intent
import android.media.AudioManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.C
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var stub: Stub
    private lateinit var q: List<Channel>
    /**
     * Set only by start; the a getter reads the activity through it, so a is valid only after
     * start has run.
     */
    private lateinit var ctl: ActivityController<PlayerActivity>
    private val a get() = ctl.get()

    @Before fun setUp() {
        stub = Stub()
        // Ids 101 to 103 sit at queue indices 0 to 2; playing turns an index back into a path as
        // 101 + i.
        q = listOf(101 to "News One", 102 to "News Two", 103 to "Sport Arena")
            .map { (id, n) -> Channel(n, "${stub.base}/live/${stub.user}/${stub.pass}/$id.ts", null, "News") }
        Engine.stop() // Engine outlives a test
    }

    // The idle after Engine.stop() lets Compose apply that state write: Robolectric drops what the
    // main looper still holds at the end, and Compose's shared dispatcher would stall later tests.
    @After fun tearDown() {
        Ui.close()
        Ui.stopEngine(); stub.close(); MediaCodecUtil.clearDecoderInfoCache()
    }

    /** As LiveScreen's openFull: queue and index in Store, then the extras. */
    private fun start(i: Int, keep: Boolean = true) {
        // Store must hold the queue and index before launch, because the intent carries only the
        // new and keep flags.
        Store.queue = q; Store.queueIndex = i
        // With keep false, finishing the activity stops Engine, as backWithoutKeepStopsEngine
        // checks; the default true leaves it playing.
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("new", true).putExtra("keep", keep)
        ctl = Ui.launch(PlayerActivity::class.java, intent)
        Ui.idle()
    }

    private fun playing(i: Int) {
        // The channel is checked at once, but the stream request comes from another thread and is
        // polled. For i = 1 it waits for /live/demo/demo/102.ts.
        assertEquals(q[i], Engine.channel)
        Ui.waitFor(what = "stream ${101 + i}") { stub.requests().any { "/live/demo/demo/${101 + i}.ts" in it } }
    }

    @Test fun startsQueueChannelWithNameAndNumber_okShowsOverlayAgain() {
        start(1)
        playing(1)
        // The overlay shows the name and the one-based number, so index 1 must show exactly "2".
        assertTrue(Ui.has("News Two")); assertTrue("2" in Ui.texts())
        Ui.waitFor(what = "overlay to hide") { !Ui.has("News Two") } // Compose's delay runs on the real clock
        Ui.key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(Ui.has("News Two"))
    }

    @Test fun deadStreamShowsEngineStatusWithoutOverlay() {
        // The appended channel sits at index 3, so start(3) plays it directly.
        q = q + Channel("Dead One", "${stub.base}/live/demo/demo/999.ts", null, "News") // the stand-in answers 404
        start(3)
        // The longer 60-second limit leaves time for Engine to settle on a status for the failing
        // stream. The check also needs the channel name gone, which proves the overlay is not
        // showing.
        Ui.waitFor(60_000, "Engine's status without the overlay") { Engine.status?.let { Ui.has(it) } == true && !Ui.has("Dead One") }
    }

    @Test fun buttonsAndRemoteZapThroughQueueAndWrap() {
        start(0); playing(0)
        // From index 0, ⏮ wraps to the last channel, index 2, which is shown as number 3.
        Ui.click("⏮"); assertEquals(q[2], Engine.channel); assertTrue(Ui.has("Sport Arena")); assertTrue("3" in Ui.texts())
        // ⏭ wraps from index 2 back to 0.
        Ui.click("⏭"); assertEquals(q[0], Engine.channel)
        Ui.key(a, KeyEvent.KEYCODE_DPAD_UP); assertEquals(q[1], Engine.channel)
        // DPAD_UP stepped forward from 0 to 1. DPAD_DOWN steps back, 1 to 0 and then wraps to 2,
        // so Engine.idx must also read 2.
        Ui.key(a, KeyEvent.KEYCODE_DPAD_DOWN); Ui.key(a, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(q[2], Engine.channel); assertEquals(2, Engine.idx)
    }

    @Test fun listPicksChannel() {
        start(0)
        // The list button opens a panel titled Kanallar; picking a row plays that channel and
        // closes the panel.
        Ui.click("☰ Siyahı"); assertTrue(Ui.has("Kanallar"))
        Ui.click("Sport Arena")
        assertEquals(q[2], Engine.channel); assertEquals(2, Engine.idx); assertFalse(Ui.has("Kanallar"))
    }

    @Test fun qualityAndAudioPickersListEngineOptionsAndApplyThem() {
        // Robolectric has no decoders; stand-in ones make the clip's h264 and aac tracks selectable.
        listOf("video/avc", "audio/mp4a-latm").forEach { mime ->
            val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(false)
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            // Only the video decoder gets a colour format and an H.264 High profile at level 6.2,
            // so the capability checks find a supported profile.
            if (mime.startsWith("video")) caps.setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel62 }))
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("t.$mime").setCapabilities(caps.build()).build())
            // The shadow decoder has 64 000-byte input and output buffers, and its lambda copies
            // each input buffer to the output unchanged.
            ShadowMediaCodec.addDecoder("t.$mime", ShadowMediaCodec.CodecConfig(64_000, 64_000) { i, o -> o.put(i) })
        }
        // The cache is cleared after the codecs are added, so the player's decoder query sees
        // them.
        MediaCodecUtil.clearDecoderInfoCache()
        start(0)
        // Track options exist only once the player has read the stream, so this polls instead of
        // checking at once.
        Ui.waitFor(what = "tracks") { Engine.videoOptions().isNotEmpty() && Engine.audioOptions().isNotEmpty() }
        val v = Engine.videoOptions()[0]; val au = Engine.audioOptions()[0]
        // Overrides are keyed by track group; choosing an option must leave an override holding
        // only that option's index.
        fun overrides() = Engine.player.trackSelectionParameters.overrides
        fun open(b: String) { Ui.key(a, KeyEvent.KEYCODE_DPAD_CENTER); Ui.click(b) } // OK: overlay back if it hid
        open("⚙ Keyfiyyət")
        Ui.waitFor(what = v.label) { Ui.has(v.label) } // the stand-in decoders may fail once, and Engine retries
        // Auto must come before the first video option. If either is missing, indexOf gives -1,
        // which fails the range check.
        val t = Ui.texts(); assertTrue(t.toString(), t.indexOf("Auto") in 0 until t.indexOf(v.label))
        Ui.click(v.label)
        assertEquals(listOf(v.index), overrides()[v.group]?.trackIndices)
        open("⚙ Keyfiyyət"); Ui.click("Auto")
        // Choosing Auto removes every video override rather than setting a new one.
        assertTrue(overrides().values.none { it.type == C.TRACK_TYPE_VIDEO })
        open("♫ Səs yolu"); Ui.waitFor(what = au.label) { Ui.has(au.label) }; Ui.click(au.label)
        assertEquals(listOf(au.index), overrides()[au.group]?.trackIndices)
    }

    @Test fun resizeCyclesPlayerViewMode() {
        start(0)
        // A depth-first search of the view tree that returns the first PlayerView it meets.
        fun find(v: View): PlayerView? = v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val pv = find(a.window.decorView)!!
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, pv.resizeMode)
        // Starting from FIT, each press of the size button steps to ZOOM, then FILL, then back to
        // FIT.
        for (m in listOf(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_FIT)) {
            Ui.click("⤢ Ölçü"); assertEquals(m, pv.resizeMode)
        }
    }

    @Test fun tapTogglesOverlay_doubleTapZaps_dragsSetBrightnessAndVolume() {
        start(0)
        val am = a.getSystemService(AudioManager::class.java)!!
        // Volume starts at 2, so the right-side drag can be checked as a rise above it.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        val w = a.window.decorView.width; val h = a.window.decorView.height
        var t = SystemClock.uptimeMillis()
        // Each event moves the local clock on by step milliseconds, so gestures get increasing
        // times; each event is recycled once it has been dispatched.
        fun ev(act: Int, x: Float, y: Float, step: Long = 50) { t += step; MotionEvent.obtain(t, t, act, x, y, 0).also { a.dispatchTouchEvent(it); it.recycle() } }
        fun tap(x: Float) { ev(MotionEvent.ACTION_DOWN, x, h * .5f); ev(MotionEvent.ACTION_UP, x, h * .5f) }
        // Waiting for the overlay to hide first means the single tap that follows must show it.
        Ui.waitFor(what = "overlay to hide") { !Ui.has("News One") }
        tap(w * .5f)
        Ui.waitFor(what = "tap to show the overlay") { Ui.has("News One") }
        // Two taps 50 ms apart on the right half move to the next channel, from index 0 to 1.
        tap(w * .75f); tap(w * .75f); Ui.idle()
        assertEquals(q[1], Engine.channel)
        for (x in listOf(w * .25f, w * .75f)) {
            // The 500 ms step sets this drag apart in time from the taps before it.
            ev(MotionEvent.ACTION_DOWN, x, h * .6f, 500)
            // Eight moves of 5% of the height each carry the finger upward from 60% to 20%, 16 ms
            // apart.
            for (i in 1..8) ev(MotionEvent.ACTION_MOVE, x, h * (.6f - .05f * i), 16)
            ev(MotionEvent.ACTION_UP, x, h * .2f); Ui.idle()
            // The left half, at x = w/4, sets brightness, which must end above half; the right
            // half's volume is checked after the loop.
            if (x < w / 2) { assertTrue(a.window.attributes.screenBrightness > .5f); assertTrue(Ui.has("☀ Parlaqlıq")) }
        }
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > 2); assertTrue(Ui.has("🔊 Səs"))
    }

    @Test fun favouriteToggles() {
        start(0)
        // Once the url is a favourite, the label turns from ☆ to ★, so the second click finds the
        // filled star.
        Ui.click("☆ Sevimli"); assertTrue(q[0].url in Store.favorites.value)
        Ui.click("★ Sevimli"); assertFalse(q[0].url in Store.favorites.value)
    }

    @Test fun previewChannelGoesOnAndCloseWithKeepLeavesEnginePlaying() {
        // Engine already plays q[1] before the activity opens. idx is then set to 0 and recents
        // are emptied, so a restart or an ignored index would show.
        Engine.ensure(RuntimeEnvironment.getApplication()); Engine.idx = 1; Engine.start(q[1])
        Engine.idx = 0; Store.recents.value = emptyList()
        start(1)
        assertTrue(Store.recents.value.isEmpty()); assertEquals(1, Engine.idx) // not restarted, index follows
        Ui.click("←"); assertTrue(a.isFinishing)
        // The finished activity's lifecycle is driven by hand, so its teardown runs before Engine
        // is checked.
        ctl.pause().stop().destroy()
        assertEquals(q[1], Engine.channel)
    }

    @Test fun backWithoutKeepStopsEngine() {
        start(0, keep = false); playing(0)
        // Back, with keep false, finishes the activity; after its teardown Engine must have no
        // channel.
        Ui.key(a, KeyEvent.KEYCODE_BACK); assertTrue(a.isFinishing)
        ctl.pause().stop().destroy()
        assertNull(Engine.channel)
    }
}
