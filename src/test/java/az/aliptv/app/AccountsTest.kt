/*
 * Robolectric UI tests that drive MainActivity through the Ui helpers and check what ends up in
 * Store. Playlists are added from a link, from a picked file and through Store calls, served where
 * needed by a local Stub server. The tests also cover the accounts dialog and state coming back
 * after a restart. Each test that needs a server runs its body inside Stub().use, so the server is
 * closed when the body ends. Ui.close runs after every test.
 */
package az.aliptv.app

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import az.aliptv.app.data.Store
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Adding, listing, switching, refreshing and deleting playlists through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    @After fun close() = Ui.close()

    /**
     * Returns the activity from launch(...).get() after idling for 500 before any clicks.
     */
    private fun start() = Ui.launch(MainActivity::class.java).get().also { Ui.idle(500) }
    /**
     * Does not wait for the result, so each caller then waits on a Store count or an on-screen
     * message.
     */
    private fun addLink(link: String) { Ui.type("Link", link); Ui.click("Linkdən yüklə") }
    /**
     * Polls Store.playlists until it holds exactly n entries.
     */
    private fun waitCount(n: Int) = Ui.waitFor(what = "$n playlists") { Store.playlists.value.size == n }
    /**
     * A one-channel M3U text, used both as the picked file's contents and as text passed to
     * addFromText.
     */
    private val one = "#EXTINF:-1,Bir\nhttp://h/1.ts\n"

    @Test fun phoneLoginAddsM3uLinkPastesAndShowsStoreErrors() = Stub().use { s ->
        val a = start()
        // A non-http scheme should be rejected with the scheme message before any request is made.
        addLink("ftp://x/list.m3u")
        Ui.waitFor { Ui.has("Link http:// və ya https:// ilə başlamalıdır") }
        // A player_api URL that asks for categories is expected to yield no channels and show the
        // empty-playlist message.
        addLink("${s.base}/player_api.php?username=demo&password=demo&action=get_live_categories")
        Ui.waitFor { Ui.has("Playlistdə kanal tapılmadı") }
        // The clip puts a leading space and a trailing newline around the URL before "Yapışdır"
        // pastes it.
        a.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", " ${s.base}/sample.m3u\n"))
        Ui.click("Yapışdır")
        assertTrue(Ui.has("${s.base}/sample.m3u"))
        Ui.type("Ad", "Demo")
        Ui.click("Linkdən yüklə")
        waitCount(1)
        Ui.waitFor { Ui.has("Canlı TV") }
        val p = Store.playlists.value.single()
        // The typed name and the pasted URL are both kept on the stored playlist.
        assertEquals("Demo" to "${s.base}/sample.m3u", p.name to p.url)
        val ch = Store.channelsOf(p.id)
        assertEquals(listOf("Alpha TV", "Beta HD", "Gamma Kids"), ch.map { it.name })
        assertEquals(listOf("Music", "Movies", "Kids"), ch.map { it.group })
        // The third channel has no logo, so its logo is null.
        assertEquals(listOf("${s.base}/img/alpha.png", "${s.base}/img/beta.png", null), ch.map { it.logo })
        // Only the second channel carries a userAgent, so only it maps to a userAgent and referrer
        // pair; the others map to null.
        assertEquals(listOf(null, "StubAgent/1.0" to "http://127.0.0.1/ref", null),
            ch.map { c -> c.userAgent?.let { it to c.referrer } })
    }

    /**
     * Two servers run at once: open answers normally, while blocked is built with blockGet = true.
     * The second add swaps output=ts for output=m3u8.
     */
    @Test fun xtreamLinkAddsLiveChannelsAlsoWhenGetPhpIsRefused() = Stub().use { open -> Stub(blockGet = true).use { blocked ->
        start()
        addLink(open.getPhp)
        waitCount(1)
        Ui.waitFor { Ui.has("Canlı TV") }
        Ui.click("＋") // the header's add button opens AddAccountDialog
        addLink(blocked.getPhp.replace("output=ts", "output=m3u8"))
        waitCount(2)
        Ui.waitFor(what = "dialog closed") { !Ui.has("Linkdən yüklə") }
        val (a, b) = Store.playlists.value
        // The first Xtream playlist counts 6 channels.
        assertEquals(6, a.count)
        // The playlist added last becomes the active one.
        assertEquals(b.id, Store.activeId.value)
        // Waits until the blocked server has received the live-streams request, the path that
        // still yields channels.
        blocked.awaitRequest("action=get_live_streams")
        val ch = Store.channelsOf(b.id) // the "#####" separator row is left out
        assertEquals(listOf("News One", "News Two", "Sport Arena", "Sport Extra", "Kids Fun"), ch.map { it.name })
        assertEquals(listOf("News", "News", "Sports", "Sports", "Kids"), ch.map { it.group })
        assertEquals("${blocked.base}/img/news1.png" to "${blocked.base}/live/demo/demo/101.m3u8", ch[0].logo to ch[0].url)
    } }

    /**
     * A minimal provider whose query returns one row with DISPLAY_NAME set to the URI's last path
     * segment, so a name lookup on a picked file returns "Kanallarım.m3u". All other operations
     * return null or 0.
     */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(u.lastPathSegment)) }
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test fun pickedFileAddsPlaylistNamedAfterTheFile() {
        val a = start()
        // The authority matches the one in the URI below, so queries on that URI reach Docs.
        Robolectric.setupContentProvider(Docs::class.java, "az.test.docs")
        val uri = Uri.parse("content://az.test.docs/Kanallarım.m3u")
        // The shadow resolver serves the one-channel text when that URI is opened.
        shadowOf(a.contentResolver).registerInputStream(uri, one.byteInputStream())
        Ui.click("Fayldan yüklə")
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, req.intent.action)
        // Delivers the picked URI back as if the document picker had returned RESULT_OK.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitCount(1)
        val p = Store.playlists.value.single()
        // The name is the file name without ".m3u". A file playlist has a null url, and its count
        // is 1 for the one channel.
        assertEquals(Triple("Kanallarım", null, 1), Triple(p.name, p.url, p.count))
    }

    @Test fun accountsDialogListsSwitchesRefreshesAndDeletes() = Stub().use { s ->
        val (m, f, x) = runBlocking {
            // The playlists are created in order through Store before the UI starts, so Xacc,
            // added last, is active.
            listOf(Store.addFromUrl("Mlist", "${s.base}/sample.m3u"), Store.addFromText("Flist", one), Store.addFromUrl("Xacc", s.getPhp))
        }
        start()
        Ui.click("Xacc") // the chip shows the active (last added) playlist
        // Each row's subtitle names its kind and channel count, and the Xtream row also says it
        // has films and series.
        Ui.waitFor(what = "accounts list") { listOf("M3U · 3 kanal", "Fayl · 1 kanal", "Xtream · 6 kanal · film/serial").all { Ui.has(it) } }
        Ui.click("Flist")
        assertEquals(f.id, Store.activeId.value)
        Ui.click("Yenilə") // first row: the M3U link; the file row has none
        // Refresh is detected by the first playlist's updated value changing from the one it had
        // when created.
        Ui.waitFor(what = "refresh") { Store.playlists.value[0].updated != m.updated }
        // Refreshing keeps the playlist order and ids.
        assertEquals(listOf(m.id, f.id, x.id), Store.playlists.value.map { it.id })
        Ui.click("Sil")
        // "Sil" removes the first row, the M3U playlist, and leaves the other two in order.
        assertEquals(listOf(f.id, x.id), Store.playlists.value.map { it.id })
        assertFalse(Ui.has("M3U · 3 kanal"))
    }

    @Test fun tvLoginAndAddDialogAddLinks() = Stub().use { s ->
        Ui.tv()
        start()
        assertTrue(Ui.texts().toString(), Ui.has("Hesabınıza daxil olun"))
        addLink("${s.base}/sample.m3u")
        waitCount(1)
        Ui.waitFor { Ui.has("＋") }
        Ui.click("＋")
        addLink(s.getPhp)
        waitCount(2)
        Ui.waitFor(what = "dialog closed") { !Ui.has("Linkdən yüklə") }
    }

    @Test fun savedStateIsBackAfterRestart() {
        val (a, b) = runBlocking { listOf(Store.addFromText("A", one), Store.addFromText("B", "#EXTINF:-1,Iki\nhttp://h/2.ts\n")) }
        Store.setActive(a.id); Store.toggleFav("http://h/2.ts"); Store.addRecent("http://h/2.ts"); Store.addRecent("http://h/1.ts")
        // Recents are expected newest first: h/2 was added, then h/1, giving [h/1, h/2].
        val saved = listOf(listOf(a, b), a.id, setOf("http://h/2.ts"), listOf("http://h/1.ts", "http://h/2.ts"))
        // Store.init re-reads the saved state, and the values must equal those kept before it.
        Store.init(RuntimeEnvironment.getApplication())
        assertEquals(saved, listOf(Store.playlists.value, Store.activeId.value, Store.favorites.value, Store.recents.value))
        start()
        // With a saved playlist, startup goes straight to the main screen and skips the add-link
        // form.
        assertTrue(Ui.has("Canlı TV") && !Ui.has("Linkdən yüklə"))
    }
}
