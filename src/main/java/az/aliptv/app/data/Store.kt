/*
 * Keeps the app's playlists in one process-wide object: `init` loads the saved list, active id,
 * favorites and recents from SharedPreferences, and must run before any other member touches `app`
 * or `prefs`. `addFromUrl`, `addFromText` and `refresh` run on the IO dispatcher and all end in
 * `save`. `save` parses the M3U text, writes it to a per-id file, caches the parsed channels and
 * rewrites the JSON list in preferences. The UI can observe the playlist list, active id,
 * favorites, recents and the `version` counter as StateFlows, while `channelsOf` reads channels
 * lazily from the cache or file.
 */
package az.aliptv.app.data

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object Store {
    const val UA = "VLC/3.0.20 LibVLC/3.0.20"
    /**
     * Equals 67,108,864 bytes; `readLimited` throws once its buffer grows past this.
     */
    private const val MAX_BYTES = 64 * 1024 * 1024

    /**
     * Reading this before `init` throws UninitializedPropertyAccessException, and so does every
     * member that uses `prefs` or `file`.
     */
    lateinit var app: Application
        private set

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .build()
    }

    private val prefs: SharedPreferences
        get() = app.getSharedPreferences("aliptv", Context.MODE_PRIVATE)

    private val _playlists = MutableStateFlow<List<PlaylistInfo>>(emptyList())
    val playlists: StateFlow<List<PlaylistInfo>> = _playlists

    /** Playlist və ya aktiv seçim dəyişəndə artırılır. */
    val version = MutableStateFlow(0)
    val activeId = MutableStateFlow<String?>(null)
    val favorites = MutableStateFlow<Set<String>>(emptySet())
    val recents = MutableStateFlow<List<String>>(emptyList())

    /**
     * Holds parsed channels keyed by playlist id. `channelsOf` fills it lazily, `save` overwrites
     * an entry and `delete` removes one.
     */
    private val cache = ConcurrentHashMap<String, List<Channel>>()

    @Volatile
    var queue: List<Channel> = emptyList()

    @Volatile
    var queueIndex: Int = 0

    fun init(a: Application) {
        app = a
        // If the JSON is malformed or an entry lacks `id` or `name`, the exception is swallowed
        // before assignment, so the list stays empty.
        runCatching {
            val arr = JSONArray(prefs.getString("playlists", "[]"))
            _playlists.value = (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                PlaylistInfo(
                    o.getString("id"), o.getString("name"),
                    o.optString("url").ifBlank { null },
                    o.optLong("updated"), o.optInt("count")
                )
            }
        }
        activeId.value = prefs.getString("active", null)
        favorites.value = prefs.getStringSet("fav", emptySet())?.toSet() ?: emptySet()
        // Recents are stored as one newline-joined string; dropping blank pieces makes a missing
        // or empty value give an empty list.
        recents.value = prefs.getString("recents", "").orEmpty()
            .split("\n").filter { it.isNotBlank() }
    }

    private fun file(id: String) = File(app.filesDir, "pl_$id.m3u")

    private fun persist() {
        val arr = JSONArray()
        _playlists.value.forEach {
            arr.put(
                JSONObject().put("id", it.id).put("name", it.name)
                    .put("url", it.url ?: "").put("updated", it.updated)
                    .put("count", it.count)
            )
        }
        prefs.edit().putString("playlists", arr.toString()).apply()
    }

    /**
     * A missing file yields an empty list, and that empty list is cached too, so it stays until
     * `save` or `delete` replaces the entry.
     */
    fun channelsOf(id: String): List<Channel> = cache.getOrPut(id) {
        val f = file(id)
        if (f.exists()) M3uParser.parse(f.readText()) else emptyList()
    }

    fun allChannels(): List<Channel> =
        _playlists.value.flatMap { channelsOf(it.id) }

    fun active(): PlaylistInfo? =
        _playlists.value.find { it.id == activeId.value } ?: _playlists.value.firstOrNull()

    fun activeChannels(): List<Channel> =
        active()?.let { channelsOf(it.id) } ?: emptyList()

    fun setActive(id: String) {
        activeId.value = id
        prefs.edit().putString("active", id).apply()
        version.value++
    }

    private fun save(id: String, name: String, url: String?, text: String): PlaylistInfo {
        val channels = M3uParser.parse(text)
        // Validation comes before any write, so text with no channels leaves the old file, cache
        // entry and list untouched.
        if (channels.isEmpty()) throw IOException("Playlistdə kanal tapılmadı")
        file(id).writeText(text)
        cache[id] = channels
        val info = PlaylistInfo(id, name, url, System.currentTimeMillis(), channels.size)
        val cur = _playlists.value
        val exists = cur.any { it.id == id }
        // An existing id is replaced in place, keeping list order; a new id is appended at the
        // end.
        _playlists.value = if (exists) cur.map { if (it.id == id) info else it } else cur + info
        persist()
        // Only a newly added playlist becomes active, so adding one bumps `version` twice (here
        // and below), while a refresh bumps it once.
        if (!exists) setActive(id)
        version.value++
        return info
    }

    /** Birbaşa media faylını tək-kanallıq M3U-ya döndürür. */
    private fun normalize(text: String, contentType: String, url: String, name: String?): String {
        // The content-type match ignores case, so "Video/MP2T" counts as media.
        val mediaByType = contentType.startsWith("video/", true) ||
            contentType.startsWith("audio/", true) || contentType.contains("mpegts", true)
        // These are HLS playlist tags; such text, like a direct media stream, is wrapped as a
        // one-entry M3U that points back at `url`.
        val looksHls = text.contains("#EXT-X-STREAM-INF") || text.contains("#EXT-X-TARGETDURATION")
        if (!mediaByType && !looksHls) return text
        val n = name?.ifBlank { null } ?: url.substringAfter("://").substringBefore('/')
        return "#EXTM3U\n#EXTINF:-1,$n\n$url\n"
    }

    /**
     * Xtream Codes linkini (…/get.php?username=…&password=…&type=m3u_plus)
     * canlı-kanal M3U-ya çevirir; yayım linkləri birbaşa ts/m3u8 çıxır.
     */
    private fun xtreamToM3u(url: String): String? {
        // Returns null for anything that is not a get.php link carrying both credentials; the
        // caller then rethrows the original fetch error.
        val h = url.toHttpUrlOrNull() ?: return null
        val user = h.queryParameter("username") ?: return null
        val pass = h.queryParameter("password") ?: return null
        if (!h.encodedPath.endsWith("get.php")) return null
        val ext = if (h.queryParameter("output")?.lowercase() == "m3u8") "m3u8" else "ts"
        // The port is added only when it differs from the scheme default, e.g. http on 8080 gives
        // ":8080" and https on 443 adds nothing.
        val base = "${h.scheme}://${h.host}" +
            if (h.port != HttpUrl.defaultPort(h.scheme)) ":${h.port}" else ""

        fun api(action: String): String {
            // `query(null)` drops the original query (type, output and so on) before adding the
            // three API parameters.
            val u = h.newBuilder().encodedPath("/player_api.php").query(null)
                .addQueryParameter("username", user)
                .addQueryParameter("password", pass)
                .addQueryParameter("action", action).build()
            val req = Request.Builder().url(u).header("User-Agent", UA).build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("Serverin cavabı: HTTP ${resp.code}")
                // This `return` leaves `api` from inside `use`, so the response is closed after
                // the body is read.
                return readLimited(resp.body!!.byteStream()).toString(Charsets.UTF_8)
            }
        }

        val cats = JSONArray(api("get_live_categories"))
        val catName = HashMap<String, String>()
        for (i in 0 until cats.length()) {
            val c = cats.getJSONObject(i)
            catName[c.optString("category_id")] = c.optString("category_name")
        }
        val streams = JSONArray(api("get_live_streams"))
        val sb = StringBuilder("#EXTM3U\n")
        for (i in 0 until streams.length()) {
            val s = streams.getJSONObject(i)
            val title = s.optString("name").trim()
            // Skips untitled streams and titles that start with three or more of `#`, whitespace,
            // `_`, `*`, `=` or `-`. For example, "=== SPORT" is skipped but "#1 News" is kept.
            if (title.isEmpty() || Regex("^[#\\s_*=-]{3,}").containsMatchIn(title)) continue
            // Double quotes are swapped because the group name sits inside a quoted `group-title`
            // attribute; categories not found in the map go under "Digər".
            val group = (catName[s.optString("category_id")] ?: "Digər").replace('"', '\'')
            sb.append("#EXTINF:-1 tvg-id=\"").append(s.optString("epg_channel_id"))
                .append("\" tvg-logo=\"").append(s.optString("stream_icon"))
                .append("\" group-title=\"").append(group)
                .append("\",").append(title.replace('\n', ' ')).append('\n')
                .append(base).append("/live/").append(user).append('/').append(pass)
                .append('/').append(s.optString("stream_id")).append('.').append(ext).append('\n')
        }
        return sb.toString()
    }

    /**
     * Returns the body and its Content-Type. For media types the body is not read at all and "" is
     * returned, leaving `normalize` to build the entry from the URL.
     */
    private fun fetch(url: String): Pair<String, String> {
        val req = Request.Builder().url(url).header("User-Agent", UA)
            .header("Accept", "*/*").build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("Serverin cavabı: HTTP ${resp.code}")
            val ct = resp.header("Content-Type").orEmpty()
            if (ct.startsWith("video/", true) || ct.startsWith("audio/", true) ||
                ct.contains("mpegts", true)
            ) return Pair("", ct)
            return Pair(readLimited(resp.body!!.byteStream()).toString(Charsets.UTF_8), ct)
        }
    }

    /**
     * `use` closes the stream on both success and failure.
     */
    fun readLimited(input: InputStream): ByteArray = input.use {
        val out = ByteArrayOutputStream()
        val buf = ByteArray(65536)
        while (true) {
            val n = it.read(buf)
            if (n < 0) break
            out.write(buf, 0, n)
            // The check runs after each write, so up to one extra 64 KiB chunk past the limit may
            // be buffered before the throw.
            if (out.size() > MAX_BYTES) throw IOException("Fayl çox böyükdür")
        }
        out.toByteArray()
    }

    suspend fun addFromUrl(name: String?, url: String, existingId: String? = null): PlaylistInfo =
        withContext(Dispatchers.IO) {
            val input = url.trim()
            if (!input.startsWith("http://", true) && !input.startsWith("https://", true)) {
                throw IOException("Link http:// və ya https:// ilə başlamalıdır")
            }
            // Only an IOException from `fetch`, including a non-2xx status, triggers the Xtream
            // fallback. Any error inside the fallback is discarded in favour of the original
            // exception.
            val (body, ct) = try {
                fetch(input)
            } catch (e: IOException) {
                val asM3u = runCatching { xtreamToM3u(input) }.getOrNull() ?: throw e
                asM3u to "text/plain"
            }
            val m3uText = normalize(body, ct, input, name)
            // A new id is the first 8 characters of a random UUID. `refresh` passes the existing
            // id, so the same file and list entry are overwritten.
            val id = existingId ?: UUID.randomUUID().toString().take(8)
            val provided = name?.ifBlank { null }
            // An explicit name wins, then the stored name for this id, then the URL's host, and
            // "Playlist" only if the host is blank.
            val finalTitle = provided
                ?: _playlists.value.find { it.id == id }?.name
                ?: input.substringAfter("://").substringBefore('/').ifBlank { "Playlist" }
            save(id, finalTitle, input, m3uText)
        }

    suspend fun addFromText(name: String?, text: String): PlaylistInfo =
        withContext(Dispatchers.IO) {
            val id = UUID.randomUUID().toString().take(8)
            val provided = name?.ifBlank { null }
            // The default title numbers by current count, so after deletions it can repeat an
            // existing title.
            save(id, provided ?: "Playlist ${_playlists.value.size + 1}", null, text)
        }

    /** URL-i məlum olan playlisti yenidən yükləyir. */
    suspend fun refresh(id: String): PlaylistInfo = withContext(Dispatchers.IO) {
        val p = _playlists.value.find { it.id == id } ?: throw IOException("Playlist tapılmadı")
        // Playlists added from text have a null url and cannot be refetched.
        val url = p.url ?: throw IOException("Fayl playlisti yenilənmir (yenidən əlavə edin)")
        // Because the id already exists, `save` replaces the entry in place and does not change
        // the active playlist.
        addFromUrl(p.name, url, id)
    }

    fun delete(id: String) {
        _playlists.value = _playlists.value.filter { it.id != id }
        cache.remove(id)
        file(id).delete()
        persist()
        if (activeId.value == id) {
            activeId.value = _playlists.value.firstOrNull()?.id
            // When no playlist remains, "" is stored. On the next `init` it matches no id, so
            // `active()` uses its fallback.
            prefs.edit().putString("active", activeId.value ?: "").apply()
        }
        version.value++
    }

    fun toggleFav(url: String) {
        val s = favorites.value.toMutableSet()
        // `add` returns false when the url is already present, which turns this into a toggle.
        if (!s.add(url)) s.remove(url)
        favorites.value = s
        prefs.edit().putStringSet("fav", s).apply()
    }

    fun addRecent(url: String) {
        // Moves the url to the front, removes its older copy and keeps at most 40. For example,
        // re-adding the third entry makes it first, and the list length stays the same.
        val list = (listOf(url) + recents.value.filter { it != url }).take(40)
        recents.value = list
        prefs.edit().putString("recents", list.joinToString("\n")).apply()
    }
}
