/*
 * Turns stored playlist URLs that carry username and password query parameters into Xtream
 * accounts, then fetches movie and series catalogues and details through player_api.php. Catalogue
 * loads run the blocking HTTP calls on the IO dispatcher and parse on Default. Each result is
 * cached in memory under the account id joined with the kind. Playback progress and favourites
 * live as JSON arrays in a private SharedPreferences file; every change reads the whole array,
 * edits it and writes it back.
 */
package az.aliptv.app.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

// ---- VOD (Xtream API) --------------------------------------------------------
object Vod {
    /**
     * Looked up again from Store.app on each access, so Store.app must be set before any progress
     * or favourite method runs.
     */
    private val prefs: SharedPreferences get() = Store.app.getSharedPreferences("aliptv_vod", Context.MODE_PRIVATE)
    /**
     * Keyed by account id followed by kind, for example "7movie". Entries are never removed here,
     * so a catalogue stays cached for the life of the process.
     */
    private val mem = ConcurrentHashMap<String, VodData>()

    /**
     * A playlist whose URL does not parse, or lacks a username or a password, yields no account.
     */
    fun accounts(): List<XAcct> = Store.playlists.value.mapNotNull { p ->
        val u = p.url?.toHttpUrlOrNull() ?: return@mapNotNull null
        val user = u.queryParameter("username") ?: return@mapNotNull null
        val pass = u.queryParameter("password") ?: return@mapNotNull null
        val dflt = HttpUrl.defaultPort(u.scheme)
        val port = if (u.port != dflt) ":${u.port}" else ""
        XAcct(p.id, p.name, "${u.scheme}://${u.host}$port", user, pass)
    }

    /**
     * Null when no playlist is active or the active one is not an Xtream-style URL.
     */
    fun activeAccount(): XAcct? { val a = Store.active()?.id; return accounts().find { it.id == a } }

    /**
     * Blocking; run it off the main thread. Only the credentials are URL-encoded, so action and
     * extra must already be encoded, and extra must begin with "&". Throws IOException on a
     * non-2xx response.
     */
    fun call(a: XAcct, action: String, extra: String = ""): String {
        val url = "${a.base}/player_api.php?username=${URLEncoder.encode(a.user, "UTF-8")}" +
                "&password=${URLEncoder.encode(a.pass, "UTF-8")}&action=$action$extra"
        Store.client.newCall(Request.Builder().url(url)
            .header("User-Agent", Store.UA).build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("Serverin cavabı: HTTP ${r.code}")
            return Store.readLimited(r.body!!.byteStream()).toString(Charsets.UTF_8)
        }
    }

    fun movieUrl(a: XAcct, id: String, ext: String) = "${a.base}/movie/${a.user}/${a.pass}/$id.${ext.ifBlank { "mp4" }}"
    fun epUrl(a: XAcct, id: String, ext: String) = "${a.base}/series/${a.user}/${a.pass}/$id.${ext.ifBlank { "mp4" }}"

    /**
     * kind "movie" selects the VOD endpoints; any other value selects the series ones. A cache hit
     * returns before any network call. Two concurrent first loads both fetch, and the later put
     * replaces the earlier.
     */
    suspend fun load(a: XAcct, kind: String): VodData = withContext(Dispatchers.Default) {
        val key = a.id + kind
        mem[key]?.let { return@withContext it }
        val catsJson = withContext(Dispatchers.IO) { call(a, if (kind == "movie") "get_vod_categories" else "get_series_categories") }
        val catMap = HashMap<String, String>()
        val ca = JSONArray(catsJson)
        // Maps category_id to its name; a repeated id keeps the last name.
        for (i in 0 until ca.length()) { val o = ca.getJSONObject(i); catMap[o.optString("category_id")] = o.optString("category_name") }
        val json = withContext(Dispatchers.IO) { call(a, if (kind == "movie") "get_vod_streams" else "get_series") }
        val arr = JSONArray(json)
        val items = ArrayList<VodItem>(arr.length())
        // Matches names that start with three or more of #, whitespace, _, *, = or -, such as "===
        // ACTION ===". These separator rows are skipped.
        val divider = Regex("^[#\\s_*=-]{3,}")
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val name = o.optString("name").ifBlank { o.optString("title") }.trim()
            if (name.isEmpty() || divider.containsMatchIn(name)) continue
            // Ratings are put on a 10-point scale: rating_5based 3.5 becomes 7.0. Without a
            // positive 5-based value the raw rating is used, or 0.
            val r5 = o.optString("rating_5based").toDoubleOrNull() ?: 0.0
            val rating = if (r5 > 0) r5 * 2 else (o.optString("rating").toDoubleOrNull() ?: 0.0)
            // A missing category becomes "Digër". added falls back to last_modified, then 0. year
            // falls back to the first four characters of the release date.
            items += VodItem(
                kind = kind,
                id = o.optString(if (kind == "movie") "stream_id" else "series_id"),
                name = name,
                img = o.optString(if (kind == "movie") "stream_icon" else "cover"),
                cat = catMap[o.optString("category_id")] ?: "Digər",
                rating = rating,
                added = o.optString("added").toLongOrNull() ?: (o.optString("last_modified").toLongOrNull() ?: 0L),
                ext = o.optString("container_extension").ifBlank { "mp4" },
                year = o.optString("year").ifBlank {
                    (o.optString("releaseDate").ifBlank { o.optString("releasedate") }).take(4)
                },
                plot = o.optString("plot"))
        }
        // Categories keep the order in which items first use them.
        VodData(items, items.map { it.cat }.distinct()).also { mem[key] = it }
    }

    /** Film/serial detalları: süjet, janr, aktyorlar, epizodlar. */
    suspend fun info(a: XAcct, item: VodItem): VodInfo = withContext(Dispatchers.IO) {
        val isMovie = item.kind == "movie"
        val root = JSONObject(call(a, if (isMovie) "get_vod_info" else "get_series_info",
            "&${if (isMovie) "vod_id" else "series_id"}=${item.id}"))
        val info = root.optJSONObject("info") ?: JSONObject()
        // backdrop_path may be an array, in which case its first entry is used, or a plain string.
        val backdrop = info.optJSONArray("backdrop_path")?.optString(0)
            ?: info.optString("backdrop_path")
        val r5 = info.optString("rating_5based").toDoubleOrNull() ?: 0.0
        val rating = if (r5 > 0) r5 * 2 else (info.optString("rating").toDoubleOrNull() ?: 0.0)
        val seasons = LinkedHashMap<Int, List<EpisodeItem>>()
        root.optJSONObject("episodes")?.let { eps ->
            eps.keys().asSequence().mapNotNull { it.toIntOrNull() }.sorted().forEach { sNum ->
                val arr = eps.optJSONArray(sNum.toString()) ?: return@forEach
                val list = ArrayList<EpisodeItem>()
                for (j in 0 until arr.length()) {
                    val e = arr.getJSONObject(j)
                    val eInfo = e.optJSONObject("info")
                    // A missing or non-numeric episode_num falls back to the 1-based position in
                    // the season array.
                    list += EpisodeItem(e.optString("id"), e.optString("title"),
                        e.optString("episode_num").toIntOrNull() ?: (j + 1), sNum,
                        e.optString("container_extension").ifBlank { "mp4" },
                        eInfo?.optString("movie_image") ?: "",
                        eInfo?.optString("plot") ?: "", eInfo?.optString("duration") ?: "")
                }
                seasons[sNum] = list
            }
        }
        // ext comes only from movie_data, so series info gets an empty string.
        VodInfo(
            plot = info.optString("plot").ifBlank { info.optString("description") },
            genre = info.optString("genre"), cast = info.optString("cast"),
            director = info.optString("director"), duration = info.optString("duration"),
            release = info.optString("releasedate").ifBlank { info.optString("releaseDate") },
            backdrop = backdrop, poster = info.optString("movie_image").ifBlank { info.optString("cover") },
            rating = rating,
            ext = root.optJSONObject("movie_data")?.optString("container_extension") ?: "",
            episodes = seasons)
    }

    // progress (davam): key → PlayItem + pozisiya
    private fun readProg(): MutableMap<String, Progress> {
        val map = LinkedHashMap<String, Progress>()
        // A malformed entry stops parsing, but the entries read before it stay in the map.
        runCatching {
            val arr = JSONArray(prefs.getString("prog", "[]"))
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val it = PlayItem(o.getString("key"), o.getString("kind"), o.getString("id"),
                    o.optString("sid").ifBlank { null }, o.optInt("season"), o.getString("title"),
                    o.optString("sub").ifBlank { null }, o.optString("img"), o.getString("url"))
                // When a key is repeated, the later entry replaces the earlier one.
                map[it.key] = Progress(it, o.optLong("pos"), o.optLong("dur"), o.optLong("t"))
            }
        }
        return map
    }
    /**
     * Most recently saved first.
     */
    fun progressAll(): List<Progress> = readProg().values.sortedByDescending { it.savedAt }
    fun progressOf(key: String): Progress? = readProg()[key]
    fun saveProgress(item: PlayItem, pos: Long, dur: Long) {
        // A zero or negative duration saves nothing.
        if (dur <= 0) return
        val map = readProg()
        map[item.key] = Progress(item, pos, dur, System.currentTimeMillis())
        val arr = JSONArray()
        // Only the 150 most recently saved entries are kept; older ones are dropped on this write.
        map.values.sortedByDescending { it.savedAt }.take(150).forEach { p ->
            arr.put(JSONObject().apply {
                put("key", p.item.key); put("kind", p.item.kind); put("id", p.item.id)
                // A null sid or sub is stored as "" and read back as null through ifBlank in
                // readProg.
                put("sid", p.item.sid ?: ""); put("season", p.item.season); put("title", p.item.title)
                put("sub", p.item.sub ?: ""); put("img", p.item.img); put("url", p.item.url)
                put("pos", p.pos); put("dur", p.dur); put("t", p.savedAt) })
        }
        prefs.edit().putString("prog", arr.toString()).apply()
    }
    /** Drops one saved entry (saveProgress ignores a zero duration, so it cannot clear one). */
    fun removeProgress(key: String) {
        // Indices are removed from the end so earlier indices stay valid. An absent key still
        // rewrites the unchanged array.
        val arr = JSONArray(prefs.getString("prog", "[]"))
        (arr.length() - 1 downTo 0).filter { arr.getJSONObject(it).optString("key") == key }.forEach { arr.remove(it) }
        prefs.edit().putString("prog", arr.toString()).apply()
    }

    // ürək arxivi
    fun favs(): List<VodItem> = runCatching {
        // Any parse failure yields an empty list. added and plot are not stored, so they come back
        // as 0 and "".
        val arr = JSONArray(prefs.getString("fav", "[]"))
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            VodItem(o.getString("kind"), o.getString("id"), o.getString("name"),
                o.optString("img"), o.optString("cat"), o.optDouble("rating"),
                0L, o.optString("ext", "mp4"), o.optString("year"), "")
        }
    }.getOrDefault(emptyList())
    /**
     * Favourite identity is kind plus id; other fields may differ.
     */
    fun isFav(item: VodItem) = favs().any { it.kind == item.kind && it.id == item.id }
    fun toggleFav(item: VodItem): Boolean {
        val list = favs().toMutableList()
        val idx = list.indexOfFirst { it.kind == item.kind && it.id == item.id }
        val nowFav = idx < 0
        // New favourites go to the front. The return value is true when the item was added and
        // false when it was removed.
        if (nowFav) list.add(0, item) else list.removeAt(idx)
        val arr = JSONArray()
        list.forEach { v -> arr.put(JSONObject().apply {
            put("kind", v.kind); put("id", v.id); put("name", v.name); put("img", v.img)
            put("cat", v.cat); put("rating", v.rating); put("ext", v.ext); put("year", v.year) }) }
        prefs.edit().putString("fav", arr.toString()).apply()
        return nowFav
    }

    // ---- Növbə + oyna ----
    @Volatile var queue: List<PlayItem> = emptyList()
    @Volatile var queueIndex = 0
}
