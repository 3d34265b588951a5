/*
 * Tests Engine's error handling and zapping: retry backoff, the format fallback on parsing errors,
 * stop cancelling a pending retry, and zap wrapping with recents. Failures are injected by reading
 * Engine's private listener through reflection and calling onPlayerError. Time moves only when the
 * main looper's shadow is idled. Before each test, a three-channel queue is set in Store and
 * playback starts at index 0.
 */
package az.aliptv.app

import android.os.Looper
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED as NET
import androidx.media3.common.PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED as PARSE
import androidx.media3.common.Player
import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Engine's rules. Streams point at a closed port; failures are reported through the player's listener as ExoPlayer does. */
@RunWith(RobolectricTestRunner::class)
class EngineTest {
    private val q = (1..3).map { Channel("C$it", "http://127.0.0.1:1/c$it.ts", null, "G") }
    /**
     * A getter, so each use reads the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Read fresh each time. A different instance after a failure means the engine prepared a new
     * media item.
     */
    private val item get() = Engine.player.currentMediaItem

    private fun fail(code: Int) {
        // get(null) reads the field without an instance, so listener is read as a static field.
        val f = Engine::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (f.get(null) as Player.Listener).onPlayerError(PlaybackException("x", null, code))
    }

    @Before fun start() { Engine.ensure(RuntimeEnvironment.getApplication()); Store.queue = q; Engine.playAt(0) }
    // Idled after stop()'s state writes, so no Compose dispatch is left pending for later tests.
    @After fun stop() = Ui.stopEngine()

    @Test fun retriesWithBackoffThenGivesUp() {
        for (n in 1..12) {
            val before = item
            fail(NET)
            assertEquals("Yenidən qoşulur… ($n)", Engine.status)
            // Backoff is 800ms times the attempt, capped at 5000. For example, n=1 gives 800, n=6
            // gives 4800, and n=7 gives 5000. One millisecond before the wait ends the item is
            // unchanged; at the full wait it has been replaced.
            val wait = minOf(800L * n, 5000L)
            looper.idleFor(Duration.ofMillis(wait - 1))
            assertSame(before, item)
            looper.idleFor(Duration.ofMillis(1))
            assertNotSame(before, item)
        }
        val before = item
        // The 13th failure gives a final status naming the error code, and no retry follows even
        // after 10 seconds.
        fail(NET)
        assertEquals("Oynatmaq mümkün olmadı (ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)", Engine.status)
        looper.idleFor(Duration.ofSeconds(10))
        assertSame(before, item)
    }

    @Test fun parsingErrorsMoveAutoToHlsToTs() {
        // Successive parsing errors go from auto to HLS, then to MPEG-TS. A third error stays on
        // MPEG-TS.
        for (mime in listOf(MimeTypes.APPLICATION_M3U8, MimeTypes.VIDEO_MP2T, MimeTypes.VIDEO_MP2T)) {
            fail(PARSE); looper.idleFor(Duration.ofSeconds(5))
            assertEquals(mime, item?.localConfiguration?.mimeType)
        }
        // Another error kind keeps the format; a new start goes back to auto.
        fail(NET); looper.idleFor(Duration.ofSeconds(5))
        assertEquals(MimeTypes.VIDEO_MP2T, item?.localConfiguration?.mimeType)
        // A fresh start clears the forced type, so mimeType is null again.
        Engine.start(q[1])
        assertNull(item?.localConfiguration?.mimeType)
    }

    @Test fun stopCancelsRetry() {
        fail(NET)
        Engine.stop()
        // Ten seconds covers any backoff, yet no retry rebuilds the item after stop.
        looper.idleFor(Duration.ofSeconds(10))
        assertNull(item)
        assertNull(Engine.channel)
        assertNull(Engine.status)
    }

    @Test fun zapWrapsAndRecentsFollow() {
        // From index 0, a step back wraps to the last index, 2, and a step forward from 2 wraps to
        // 0.
        Engine.zap(-1)
        assertEquals(2, Engine.idx); assertEquals(q[2], Engine.channel)
        Engine.zap(1)
        assertEquals(0, Engine.idx); assertEquals(q[0], Engine.channel)
        Engine.zap(1)
        // Plays ran q0, q2, q0, q1, so recents, newest first without repeats, are q1, q0, q2.
        assertEquals(listOf(q[1].url, q[0].url, q[2].url), Store.recents.value)
    }
}
