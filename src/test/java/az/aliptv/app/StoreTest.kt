package az.aliptv.app

import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod
import az.aliptv.app.data.XAcct
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    @Test fun httpsIsNeverRetriedOverHttpAndMediaLinksBecomeOneChannel() = Stub().use { s ->
        runBlocking {
            // The stand-in speaks plain HTTP only, so each HTTPS request fails and must stay failed.
            val host = "127.0.0.1:${s.port}"
            assertTrue(runCatching { Store.addFromUrl("", "https://$host/sample.m3u") }.isFailure)
            val acct = XAcct("x", "X", "https://$host", s.user, s.pass)
            assertTrue(runCatching { Vod.call(acct, "get_vod_categories") }.isFailure)
            // An empty request log shows that neither failure fell back to plain HTTP.
            assertEquals(emptyList<String>(), s.requests())
            // movieUrl only builds a string, so it keeps the https scheme, adding user, pass, id
            // and extension.
            assertEquals("https://$host/movie/demo/demo/201.mp4", Vod.movieUrl(acct, "201", "mp4"))
            val p = Store.addFromUrl("", "http://$host/sample.m3u")
            assertEquals(Triple("http://$host/sample.m3u", host, 3), Triple(p.url, p.name, p.count))
            // A file (by its type) and an HLS stream (by its tags) each become one channel.
            for ((name, path) in listOf("Film" to "/movie/demo/demo/201.mp4", "" to "/live/demo/demo/101.m3u8")) {
                val m = Store.addFromUrl(name, s.base + path)
                // When the name is empty, the host becomes the channel's name.
                assertEquals(listOf(name.ifEmpty { host } to s.base + path), Store.channelsOf(m.id).map { it.name to it.url })
            }
        }
    }

    @Test fun filePlaylistIsNotRefreshed() = runBlocking {
        val f = Store.addFromText("F", "#EXTINF:-1,Bir\nhttp://h/1.ts\n")
        // A playlist made from text has no address to fetch again, so refresh must fail with this
        // message.
        assertEquals("Fayl playlisti yenilənmir (yenidən əlavə edin)", runCatching { Store.refresh(f.id) }.exceptionOrNull()?.message)
    }
}
