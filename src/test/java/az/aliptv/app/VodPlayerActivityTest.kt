package az.aliptv.app

import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Vod
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The film and episode player, started as tvPlay starts it, on the stand-in's 3-second media. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class VodPlayerActivityTest {
    private val s = Stub()
    private val movie = PlayItem("movie:201", "movie", "201", null, 0, "Desert Run", null, "", "${s.base}/movie/${s.user}/${s.pass}/201.mp4")
    private val eps = (1..3).map { PlayItem("ep:400$it", "series", "400$it", "301", 1, "Office Days", "S1·E$it", "", "${s.base}/series/${s.user}/${s.pass}/400$it.mp4") }


    // Destroying the players and draining the main looper leaves no Compose dispatch pending for
    // the next test (a dropped one would stop all later recomposition in this JVM).
    @After fun close() { Ui.close(); s.close() }

    private fun launch(q: List<PlayItem>, i: Int = 0): ActivityController<VodPlayerActivity> {
        Vod.queue = q; Vod.queueIndex = i
        return Ui.launch(VodPlayerActivity::class.java)
    }

    private fun start(q: List<PlayItem>, i: Int = 0): VodPlayerActivity {
        val a = launch(q, i).get()
        s.awaitRequest(q[i].url.substringAfter(s.base))
        // The duration shows once the player knows it; the seek bar spans it from then on.
        Ui.waitFor(what = "playing") { ui(a); a.player.isPlaying && Ui.has("❚❚") && Ui.has("0:03") }
        return a
    }

    /** Shows the controls with the remote's Up when they have hidden (4 s after the last use). */
    private fun ui(a: VodPlayerActivity) { if (!Ui.has("⏪ 10")) Ui.key(a, KeyEvent.KEYCODE_DPAD_UP) }

    private fun click(a: VodPlayerActivity, text: String, idleMs: Long = 300) {
        if (!Ui.has(text)) ui(a)
        Ui.click(text, idleMs)
    }

    private fun item(a: VodPlayerActivity) = a.player.currentMediaItem!!.localConfiguration!!.uri.lastPathSegment

    private fun touch(a: VodPlayerActivity, vararg p: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        p.forEachIndexed { i, (x, y) ->
            val act = when (i) { 0 -> MotionEvent.ACTION_DOWN; p.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, act, x, y, 0))
        }
    }

    private fun doubleTap(a: VodPlayerActivity, x: Float) {
        val y = gapY(a); val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEachIndexed { i, act ->
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(if (i < 2) t else t + 100, t + i * 50L, act, x, y, 0))
        }
    }

    /** A height between the top bar and the centre controls, where only the video takes touches. */
    private fun gapY(a: VodPlayerActivity) = ui(a).let { (Ui.find("←").boundsInWindow.bottom + Ui.find("⏪ 10").boundsInWindow.top) / 2 }

    /** Taps the seek bar at fraction f; it lies between the position and duration, inset 12 dp. */
    private fun bar(a: VodPlayerActivity, f: Float) {
        ui(a)
        val times = Ui.nodes().filter { it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.matches(Regex("\\d+:\\d\\d")) == true }
        val d = a.resources.displayMetrics.density * 12
        val l = times.first().boundsInWindow.right + d; val r = times.last().boundsInWindow.left - d
        touch(a, l + f * (r - l) to times.first().boundsInWindow.center.y, l + f * (r - l) to times.first().boundsInWindow.center.y)
        Ui.idle()
    }

    @Test
    fun playsWithTitleAndSubPausesAndCloses() {
        val a = start(eps, 1)
        assertTrue(Ui.has("Office Days") && Ui.has("S1·E2"))
        click(a, "❚❚"); assertFalse(a.player.playWhenReady)
        click(a, "▶"); assertTrue(a.player.playWhenReady)
        Ui.key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE); assertFalse(a.player.playWhenReady)
        Ui.key(a, KeyEvent.KEYCODE_DPAD_CENTER); assertTrue(a.player.playWhenReady)
        Ui.key(a, KeyEvent.KEYCODE_BACK); assertTrue(a.isFinishing)
    }

    @Test
    fun seeksByButtonsDoubleTapsKeysAndBar() {
        val a = start(eps)
        Ui.key(a, KeyEvent.KEYCODE_MEDIA_PAUSE)
        val w = a.window.decorView.width
        bar(a, 0.5f); assertEquals(1500.0, a.player.currentPosition.toDouble(), 150.0)
        click(a, "⏪ 10"); assertEquals(0L, a.player.currentPosition)
        bar(a, 0.5f); doubleTap(a, w * 0.25f); assertEquals(0L, a.player.currentPosition)
        bar(a, 0.5f); Ui.key(a, KeyEvent.KEYCODE_DPAD_LEFT); assertEquals(0L, a.player.currentPosition)
        // Forward steps stop at the end (3 s); playing on from there starts the next item, and the
        // end of the last one closes the player.
        click(a, "10 ⏩", 0); atEnd(a)
        Ui.key(a, KeyEvent.KEYCODE_MEDIA_PLAY); Ui.waitFor(what = "episode 2") { item(a) == "4002.mp4" && a.player.duration > 0 }
        doubleTap(a, w * 0.75f); atEnd(a); Ui.waitFor(what = "episode 3") { item(a) == "4003.mp4" && a.player.duration > 0 }
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)); atEnd(a)
        Ui.waitFor(what = "finish") { a.isFinishing }
    }

    private fun atEnd(a: VodPlayerActivity) = assertEquals(a.player.duration.toDouble(), a.player.currentPosition.toDouble(), 5.0)

    @Test
    fun menuSetsSpeedAspectAndSleep() {
        val a = start(listOf(movie))
        Ui.key(a, KeyEvent.KEYCODE_DPAD_DOWN); assertTrue(Ui.has("Menyu"))
        click(a, "⚡ Sürət"); click(a, "1.5x"); assertEquals(1.5f, a.player.playbackParameters.speed)
        click(a, "⤢ Ekran ölçüsü"); click(a, "Böyüt")
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playerView(a.window.decorView)!!.resizeMode)
        // A cancelled 15-minute timer does nothing; a 30-minute one pauses at its time.
        click(a, "☾ Yuxu taymeri"); click(a, "15 dəqiqə"); assertTrue(Ui.has("15 dəqiqədən sonra dayanacaq"))
        click(a, "☾ Yuxu taymeri"); click(a, "Taymeri ləğv et"); click(a, "☾ Yuxu taymeri"); click(a, "30 dəqiqə")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16)); assertTrue(a.player.playWhenReady)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15)); assertFalse(a.player.playWhenReady)
    }

    @Test
    fun episodesDialogNextButtonAndMediaNextMoveThroughQueue() {
        val a = start(eps)
        click(a, "⏭"); s.awaitRequest("/4002.mp4"); ui(a); assertTrue(Ui.has("S1·E2"))
        Ui.key(a, KeyEvent.KEYCODE_MEDIA_NEXT); s.awaitRequest("/4003.mp4"); ui(a); assertTrue(Ui.has("S1·E3"))
        click(a, "☰ Epizodlar"); click(a, "S1·E1")
        assertEquals("4001.mp4", item(a))
    }

    @Test
    fun lockBlocksControlsUntilUnlocked() {
        val a = start(listOf(movie))
        Ui.key(a, KeyEvent.KEYCODE_MEDIA_PAUSE); bar(a, 0.5f)
        val p = a.player.currentPosition
        click(a, "🔒"); assertFalse(Ui.has("⏪ 10"))
        Ui.key(a, KeyEvent.KEYCODE_DPAD_LEFT); Ui.key(a, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(p, a.player.currentPosition); assertFalse(Ui.has("⏪ 10"))
        // A tap shows only the unlock button, once the double-tap wait is over.
        touch(a, 10f to 10f, 10f to 10f); Ui.waitFor { Ui.has("Kilidi aç") }
        click(a, "Kilidi aç"); Ui.key(a, KeyEvent.KEYCODE_DPAD_LEFT); assertEquals(0L, a.player.currentPosition)
    }

    @Test
    fun dragsSetBrightnessAndVolume() {
        val a = start(listOf(movie))
        val am = a.audioManager
        val vol = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val y = gapY(a); val w = a.window.decorView.width
        // 270 px down (less the touch slop) lowers brightness by about 270/700 from 0.5.
        touch(a, *(0..10).map { w * 0.25f to y + it * 30f }.toTypedArray())
        assertTrue(a.window.attributes.screenBrightness < 0.2f)
        // Volume starts at 0 here, so it is dragged up.
        Ui.idle(); touch(a, *(0..10).map { w * 0.75f to y - it * 30f }.toTypedArray())
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > vol)
    }

    @Test
    fun leavingSavesProgressAndRestartResumes() {
        val a = start(listOf(movie))
        Ui.key(a, KeyEvent.KEYCODE_MEDIA_PAUSE); bar(a, 0.5f)
        val p = a.player.currentPosition
        Ui.key(a, KeyEvent.KEYCODE_BACK); Ui.close()
        assertEquals(p, Vod.progressOf("movie:201")!!.pos)
        assertEquals(p.toDouble(), launch(listOf(movie)).get().player.currentPosition.toDouble(), 200.0)
    }

    private fun playerView(v: View): PlayerView? =
        v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }
}
