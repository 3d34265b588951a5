package az.aliptv.app

import az.aliptv.app.data.Store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    @Test fun httpsFallsBackToHttpAndMediaLinksBecomeOneChannel() = Stub().use { s ->
        runBlocking {
            val host = "127.0.0.1:${s.port}"
            val p = Store.addFromUrl("", "https://$host/sample.m3u")
            assertEquals(Triple("http://$host/sample.m3u", host, 3), Triple(p.url, p.name, p.count))
            // A file (by its type) and an HLS stream (by its tags) each become one channel.
            for ((name, path) in listOf("Film" to "/movie/demo/demo/201.mp4", "" to "/live/demo/demo/101.m3u8")) {
                val m = Store.addFromUrl(name, s.base + path)
                assertEquals(listOf(name.ifEmpty { host } to s.base + path), Store.channelsOf(m.id).map { it.name to it.url })
            }
        }
    }

    @Test fun filePlaylistIsNotRefreshed() = runBlocking {
        val f = Store.addFromText("F", "#EXTINF:-1,Bir\nhttp://h/1.ts\n")
        assertEquals("Fayl playlisti yenilənmir (yenidən əlavə edin)", runCatching { Store.refresh(f.id) }.exceptionOrNull()?.message)
    }
}
