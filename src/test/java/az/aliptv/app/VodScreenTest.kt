/*
 * Robolectric tests that drive MainActivity's film and series pages against Stub servers. A test
 * may register a Stub as an account through Store, then launch the activity, click menu labels and
 * wait for texts. It then checks the Intent the screen started, read from the activity's shadow,
 * and what Vod holds (queue, queueIndex, favourites, progress). Every Stub made through stub() is
 * kept so tearDown can close it. The activity exists only after open has run, so a, started and
 * back must come after it.
 */
package az.aliptv.app

import android.content.Intent
import androidx.compose.runtime.mutableIntStateOf
import az.aliptv.app.data.EpisodeItem
import az.aliptv.app.data.PlayItem
import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.data.VodInfo
import az.aliptv.app.data.VodItem
import az.aliptv.app.ui.PlayAction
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

/** The phone's films and series screen, on the Xtream stand-in; a tall screen keeps every section composed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h2400dp")
class VodScreenTest {
    /**
     * Kept even when a test fails midway, so tearDown still closes every server the test started.
     */
    private val stubs = ArrayList<Stub>()
    private lateinit var ctl: ActivityController<MainActivity>
    /**
     * Reads ctl on each use; touching it before open throws, because ctl is lateinit.
     */
    private val a get() = ctl.get()

    /** Ends the screen and drains the looper, so no Compose dispatch is left pending for the next test. */
    @After fun tearDown() {
        Ui.close()
        stubs.forEach { it.close() }
    }

    private fun stub() = Stub().also { stubs += it }

    /** Adds the stand-in's account, opens the app and goes from the menu to [page]. */
    private fun open(page: String = "Filmlər", s: Stub? = stub()) {
        // A null s adds no account, for tests that set up Store themselves first.
        if (s != null) runBlocking { Store.addFromUrl(null, s.getPhp) }
        ctl = Ui.launch(MainActivity::class.java)
        Ui.idle()
        Ui.click(page)
    }

    private fun see(vararg t: String) = t.forEach { x -> Ui.waitFor(what = x) { Ui.has(x) } }

    /**
     * Each call takes the oldest start the shadow has recorded, so two calls return two different
     * starts.
     */
    private fun started(): Intent = shadowOf(a).nextStartedActivity

    private fun back() { a.onBackPressedDispatcher.onBackPressed(); Ui.idle() }

    @Test fun pagesShowTheirSections() {
        open()
        see("Top 10: Filmlər", "Yeni əlavələr", "Action", "Drama", "Night Chase", "Old Letters")
        // The film page lists no series title, and the series page below lists no film, so each
        // page keeps to its own kind.
        assertFalse(Ui.has("Office Days"))
        Ui.click("Seriallar")
        see("Top 10: Seriallar", "Comedy", "Crime", "Office Days", "City Detectives")
        assertFalse(Ui.has("Night Chase"))
        Ui.click("Ana səhifə")
        see("SERİAL · YENİ", "Quiet Sea", "Office Days")
        // The home page mixes both kinds but has no Top 10 sections.
        assertFalse(Ui.has("Top 10: "))
        Ui.click("Siyahım")
        see("Siyahı boşdur")
    }

    @Test fun posterOpensDetailAndFilmPlaysAlone() {
        val s = stub()
        open(s = s)
        Ui.click("Quiet Sea")
        see("A lighthouse keeper and a letter.", "Janr: Drama", "Aktyorlar: Nigar Huseynova")
        Ui.click("Oynat")
        assertEquals(VodPlayerActivity::class.java.name, started().component?.className)
        // A film plays alone: the queue holds just that film, at index 0.
        assertEquals(listOf("${s.base}/movie/demo/demo/203.mp4"), Vod.queue.map { it.url })
        assertEquals(0, Vod.queueIndex)
    }

    @Test fun seriesEpisodeStartsItsSeasonQueue() {
        val s = stub()
        open("Seriallar", s)
        Ui.click("Office Days")
        see("1. mövsüm", "2. mövsüm", "First Day", "Friday")
        // Picking the second season swaps the listed episodes, and the queue then holds only that
        // season: 4004 and 4005, with Holiday second, hence index 1.
        Ui.click("2. mövsüm")
        see("New Desk")
        Ui.click("Holiday")
        assertEquals(VodPlayerActivity::class.java.name, started().component?.className)
        assertEquals(listOf(4004, 4005).map { "${s.base}/series/demo/demo/$it.mp4" }, Vod.queue.map { it.url })
        assertEquals(1, Vod.queueIndex)
        // Play before a season is picked (-1) takes the first listed one, also when that is not season 1.
        val show = VodItem("series", "9", "Nine", "", "Drama", 0.0, 0L, "", "", "")
        val ep = EpisodeItem("901", "Start", 1, 2, "mp4", "", "", "")
        // The action is built directly and run by the trailing call, with only season 2 available
        // and no season chosen.
        PlayAction(true, VodInfo(episodes = mapOf(2 to listOf(ep))), listOf(2), a, show, Vod.activeAccount()!!, mutableIntStateOf(-1))()
        assertEquals(listOf("ep:901" to 2), Vod.queue.map { it.key to it.season })
    }

    @Test fun myListToggleAndShare() {
        open()
        Ui.click("Desert Run")
        see("Janr: Action")
        Ui.click("＋  Siyahım")
        assertEquals(listOf("201"), Vod.favs().map { it.id })
        Ui.click("Paylaş")
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        val share = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Desert Run — ALİPTV", share.getStringExtra(Intent.EXTRA_TEXT))
        back()
        Ui.click("Siyahım")
        Ui.click("Desert Run")
        // The button's label now marks the film as listed, and clicking it again removes the film.
        Ui.click("✓  Siyahımda")
        assertTrue(Vod.favs().isEmpty())
        back()
        see("Siyahı boşdur")
    }

    @Test fun continueWatchingListsAndOpens() {
        val s = stub()
        fun item(key: String, kind: String, id: String, sid: String?, sub: String?, title: String, path: String) =
            PlayItem(key, kind, id, sid, 1, title, sub, "", "${s.base}$path")
        // Both entries are saved at 60 s of an hour before launch, so the continue row has a film
        // and an episode to show.
        Vod.saveProgress(item("movie:204", "movie", "204", null, null, "Old Letters", "/movie/demo/demo/204.mp4"), 60_000, 3_600_000)
        Vod.saveProgress(item("ep:4002", "series", "4002", "301", "S1·E2", "Office Days", "/series/demo/demo/4002.mp4"), 60_000, 3_600_000)
        open(s = s)
        see("Davam et", "Top 10")
        Ui.click("Old Letters")  // the card comes before every other row naming it
        assertEquals(VodPlayerActivity::class.java.name, started().component?.className)
        assertEquals("${s.base}/movie/demo/demo/204.mp4", Vod.queue.single().url)
        Ui.click("Seriallar")
        see("S1·E2")
        // An episode card opens the series detail on that episode's season, not the player.
        Ui.click("S1·E2")
        see("1. mövsüm", "The Printer")
    }

    @Test fun noXtreamAccountIsSaid() {
        // Only an M3U source exists, so there is no Xtream account to load from.
        runBlocking { Store.addFromText("M3U", "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1:9/one.ts\n") }
        open(s = null)
        see("Film və seriallar üçün Xtream hesabı lazımdır")
        // Without an account there is nothing to retry, unlike the failed load below.
        assertFalse(Ui.has("Yenidən cəhd et"))
    }

    @Test fun failedLoadShowsErrorAndRetryLoadsAgain() {
        val gone = stub()
        runBlocking { Store.addFromUrl(null, gone.getPhp) }
        // Closing the server before launch makes the saved account unreachable, so the first load
        // fails.
        gone.close()
        open(s = null)
        see("Yüklənmədi:")
        val back = stub()
        // Passing the active account's id points that account at the new server; the request
        // awaited at the end shows the retry reached it.
        runBlocking { Store.addFromUrl(null, back.getPhp, Store.active()!!.id) }
        Ui.click("Yenidən cəhd et")
        see("Top 10: Filmlər", "Night Chase")
        back.awaitRequest("get_vod_streams")
    }
}
