package az.aliptv.app

import android.app.Activity
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import az.aliptv.app.data.Store
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Live screen on phone and TV over a playlist from the stand-in: sample.m3u plus a second Movies channel. */
@RunWith(RobolectricTestRunner::class)
class LiveTest {
    private lateinit var s: Stub

    @Before fun setUp() {
        s = Stub()
        val extra = "#EXTINF:-1 group-title=\"Movies\",Delta Film\n#EXTVLCOPT:http-user-agent=DeltaAgent/2.0\n" +
            "#EXTVLCOPT:http-referrer=http://127.0.0.1/delta\n${s.base}/live/demo/demo/103.ts\n"
        runBlocking { Store.addFromText("Stub", URL("${s.base}/sample.m3u").readText() + extra) }
    }

    // Idled after the last state write (Engine.stop), else a looper reset drops Compose's pending dispatch and later tests stall.
    @After fun close() { Ui.close(); Ui.stopEngine(); s.close() }

    private fun movies() = Store.activeChannels().filter { it.group == "Movies" }

    private fun launched(a: Activity): Int {
        val i = shadowOf(a).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, i.component?.className)
        assertEquals(movies(), Store.queue)
        return Store.queueIndex
    }

    /** Taps the clickable whose text is [t] (whole text when [exact]: the star alone, not the "★ Sevimlilər" chip). */
    private fun tap(t: String, exact: Boolean = false) {
        Ui.nodes().first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ") { it.text }.let { if (exact) it == t else t in it } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Ui.idle()
    }

    /** Favourites, All, then the groups largest first (Movies has 2 channels, the others 1 in first-seen order). */
    private fun assertOrder(vararg names: String) {
        val t = Ui.texts()
        val at = names.map { n -> t.indexOfFirst { n in it } }
        assertTrue(t.toString(), at.none { it < 0 } && at == at.sorted())
    }

    @Test @Config(qualifiers = "w411dp-h891dp") fun phone() {
        val c = Ui.launch(MainActivity::class.java)
        val a = c.get()
        Ui.idle()
        Ui.click("Kataloqu seçin, kanalı açın")
        assertOrder("Sevimlilər", "Hamısı", "Movies", "Music", "Kids")
        assertTrue(Ui.texts().any { "Movies" in it && "2 kanal" in it })

        Ui.click("Kids")
        Ui.click("Movies")  // the chip row switches catalogue
        assertTrue(Ui.has("Beta HD") && Ui.has("Delta Film") && !Ui.has("Alpha TV"))
        Ui.click("Delta Film")
        assertTrue(s.awaitRequest("/live/demo/demo/103.ts").endsWith("ua=DeltaAgent/2.0 ref=http://127.0.0.1/delta"))
        assertTrue(Ui.texts().toString(), Ui.texts().any { "CANLI" in it && "2" in it })
        tap("Delta Film")
        assertEquals(1, launched(a))
        Ui.touch(a, "⛶")  // a finger on the playing preview
        assertEquals(1, launched(a))
        c.pause(); Engine.playAt(0); c.resume(); Ui.idle()  // full screen zapped to Beta HD, then back
        assertTrue(Ui.texts().toString(), Ui.texts().any { "CANLI" in it && "1" in it })

        tap("☆", true)
        assertEquals(setOf(movies()[0].url), Store.favorites.value)
        tap("★", true)
        assertTrue(Store.favorites.value.isEmpty())
        Ui.click("Music")
        assertTrue(Ui.has("Alpha TV") && !Ui.has("Delta Film"))

        Ui.key(a, KeyEvent.KEYCODE_BACK)
        assertTrue(Ui.has("Kataloq seçin, kanalları açılsın"))
    }

    @Test fun tv() {
        Ui.tv("+w960dp-h540dp-land-television")
        val a = Ui.launch(MainActivity::class.java).get()
        Ui.idle()
        Ui.click("Canlı TV")
        assertTrue(Ui.has("Sevimli kanal yoxdur"))
        assertOrder("★  Sevimlilər", "☰  Hamısı", "▤  Movies", "▤  Music", "▤  Kids")
        Ui.click("▤  Movies")
        // On a channel, MENU toggles its favourite, OK previews it, and OK on the playing one opens it full.
        Ui.focus("Delta Film")
        Ui.key(a, KeyEvent.KEYCODE_MENU)
        assertEquals(setOf(movies()[1].url), Store.favorites.value)
        assertTrue(Ui.texts().any { "Delta Film" in it && "★" in it })
        Ui.key(a, KeyEvent.KEYCODE_MENU)
        assertTrue(Store.favorites.value.isEmpty())
        Ui.key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        s.awaitRequest("/live/demo/demo/103.ts")
        assertEquals(movies()[1], Engine.channel)
        assertTrue(Ui.has("● CANLI"))
        Ui.key(a, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(1, launched(a))
        Ui.click("⛶  Tam ekran")
        assertEquals(1, launched(a))
        Ui.click("☆  Sevimli")
        assertEquals(setOf(movies()[1].url), Store.favorites.value)
        tap("★  Sevimli", true)
        assertTrue(Store.favorites.value.isEmpty())
        Ui.click("←  Əsas menyu")
        assertTrue(Ui.has("Xoş gəldiniz"))
    }
}
