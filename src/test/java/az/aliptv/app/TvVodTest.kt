package az.aliptv.app

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import kotlinx.coroutines.runBlocking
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

/** Films and series on TV, on the Xtream stand-in; a tall screen keeps every row composed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2400dp-television")
class TvVodTest {
    private val s = Stub()
    private lateinit var c: ActivityController<MainActivity>
    private val a: ComponentActivity get() = c.get()

    // Ends the screen and runs what it queued: a looper reset would drop that and leave Compose's
    // main dispatcher stuck for the later tests.
    @After fun tearDown() { Ui.close(); s.close() }

    /** Adds the stand-in's account, opens the TV app and goes from the menu to [page]. */
    private fun open(page: String) {
        Ui.tv()
        runBlocking { Store.addFromUrl(null, s.getPhp) }
        c = Ui.launch(MainActivity::class.java)
        Ui.idle()
        Ui.click(page)
    }

    private fun see(vararg t: String) = t.forEach { x -> Ui.waitFor(what = x) { Ui.has(x) } }

    private fun back() { a.onBackPressedDispatcher.onBackPressed(); Ui.idle() }

    /** Asserts the player was started with the stand-in's [paths] as its queue, at [idx]. */
    private fun played(idx: Int, vararg paths: String) {
        assertEquals(VodPlayerActivity::class.java.name, shadowOf(a).nextStartedActivity?.component?.className)
        assertEquals(paths.map { s.base + it }, Vod.queue.map { it.url })
        assertEquals(idx, Vod.queueIndex)
    }

    @Test fun pagesShowTheirRows() {
        open("Filmlər")
        see("Top 10: Filmlər", "Yeni əlavələr", "Action", "Drama", "Night Chase")
        assertFalse(Ui.has("Office Days"))
        Ui.click("Seriallar")
        see("Top 10: Seriallar", "Comedy", "Crime", "Office Days")
        assertFalse(Ui.has("Night Chase"))
        Ui.click("Ana səhifə")
        see("SERİAL · YENİ", "Quiet Sea", "Office Days")
        assertEquals(2, Ui.texts().count { it == "Seriallar" })  // the pill and the series row
        Ui.click("Siyahım")
        see("Siyahı boşdur")
    }

    @Test fun heroPlaysFilm() {
        open("Filmlər")
        see("FİLM · YENİ", "Desert Run")
        Ui.click("▶  Oynat")
        played(0, "/movie/demo/demo/201.mp4")
    }

    @Test fun posterOpensDetailWhosePlayAndEpisodesQueue() {
        open("Filmlər")
        see("Night Chase")
        Ui.click("Night Chase")
        see("Janr: Action, Thriller")
        Ui.click("▶  Oynat")
        played(0, "/movie/demo/demo/202.mkv")
        back()
        Ui.click("Seriallar")
        see("Office Days")
        Ui.click("Office Days")
        see("1. mövsüm", "2. mövsüm", "First Day")
        Ui.click("▶  Oynat")
        played(0, "/series/demo/demo/4001.mp4", "/series/demo/demo/4002.mp4", "/series/demo/demo/4003.mp4")
        Ui.click("2. mövsüm")
        see("Holiday")
        Ui.click("Holiday")
        played(1, "/series/demo/demo/4004.mp4", "/series/demo/demo/4005.mp4")
    }

    @Test fun myListToggles() {
        open("Filmlər")
        see("Desert Run")
        Ui.click("ⓘ  Ətraflı")
        Ui.click("＋  Siyahım")
        assertEquals(listOf("201"), Vod.favs().map { it.id })
        back()
        Ui.click("Siyahım")
        Ui.click("Desert Run")
        Ui.click("✓  Siyahımda")
        assertTrue(Vod.favs().isEmpty())
        back()
        see("Siyahı boşdur")
    }

    @Test fun continueRowOpensAndItsMenuRemoves() {
        Vod.saveProgress(PlayItem("movie:204", "movie", "204", null, 0, "Old Letters", null, "", "${s.base}/movie/demo/demo/204.mp4"), 60_000, 3_600_000)
        open("Filmlər")
        see("Davam et", "Top 10")
        fun cards() = Ui.texts().count { it == "Old Letters" }
        val n = cards()
        Ui.click("Old Letters")  // the card comes before every other row naming it
        see("Janr: Drama, Family")
        back()
        see("Davam et")
        // A remote focuses the card, then Menu offers its choices.
        Ui.focus("Old Letters")
        Ui.key(a, KeyEvent.KEYCODE_MENU)
        see("İzlə")
        Ui.click("Siyahıdan sil")
        assertTrue(Vod.progressAll().isEmpty())
        assertEquals(n - 1, cards())
    }
}
