/*
 * Holds the home screen's selection state and turns Store's playlists, favorites and recents into
 * the channel lists the UI shows. Changes to tab, query or group flow into base (the channels for
 * the tab), then into groups and shown (filtered by group and search), each recomputed on
 * Dispatchers.Default and held in an eagerly started StateFlow. The add and refresh actions share
 * one launcher that sets busy and error around each Store call.
 */
package az.aliptv.app.ui

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.aliptv.app.data.Channel
import az.aliptv.app.data.Store
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shared state for the home screen. */
class HomeVM : ViewModel() {
    /**
     * An empty string, or an id matching no playlist, falls back to the first playlist in base.
     */
    val tab = MutableStateFlow("")           // "fav", "recent", or a playlist id
    val query = MutableStateFlow("")
    val group = MutableStateFlow<String?>(null)
    val busy = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    // Derived lists are computed off the main thread (Dispatchers.Default) and cached in a
    // StateFlow, so filtering does not run on the UI thread.
    private val base = combine(
        Store.playlists, Store.version, Store.favorites, Store.recents, tab,
    ) { pls, _, fav, rec, t ->
        when (t) {
            "fav" -> Store.allChannels().filter { it.url in fav }
            "recent" -> {
                // The result keeps the order of recents, and any URL no longer found in a playlist
                // is dropped.
                val all = Store.allChannels().associateBy { it.url }
                rec.mapNotNull { all[it] }
            }
            else -> {
                // With playlists "a" and "b", tab "b" shows b, while tab "x" or "" shows a; with
                // no playlists the list is empty.
                val pid = if (pls.any { it.id == t }) t else pls.firstOrNull()?.id
                if (pid == null) emptyList() else Store.channelsOf(pid)
            }
        }
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val groups: StateFlow<List<String>> = base
        .map { ch -> ch.map { it.group }.distinct().sorted() }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Channels visible under the current tab + group + search. */
    val shown: StateFlow<List<Channel>> =
        combine(base, query, group) { ch, q, g ->
            val needle = q.trim()
            // Matching ignores case, and a query of only spaces trims to empty and matches every
            // channel.
            ch.filter { (g == null || it.group == g) && (needle.isEmpty() || it.name.contains(needle, true)) }
        }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun setTab(t: String) {
        tab.value = t
        // Group is cleared because a group from the previous tab may not exist in the new one.
        group.value = null
    }

    fun addUrl(name: String, url: String, onOk: () -> Unit) = run({ Store.addFromUrl(name, url) }, onOk)

    fun addUri(ctx: Context, uri: Uri, name: String, onOk: () -> Unit) = run({
        val text = withContext(Dispatchers.IO) {
            val stream = ctx.contentResolver.openInputStream(uri)
                ?: throw IOException("Fayl açılmadı")
            String(Store.readLimited(stream), Charsets.UTF_8)
        }
        // A blank name falls back to the file's display name without its extension, so
        // "sports.m3u" becomes "sports"; a failed lookup gives "".
        val playlistName = name.ifBlank {
            runCatching {
                ctx.contentResolver.query(uri, null, null, null, null)?.use { c ->
                    if (c.moveToFirst()) c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) else null
                }
            }.getOrNull()?.substringBeforeLast('.') ?: ""
        }
        Store.addFromText(playlistName, text)
    }, onOk)

    fun refresh(id: String) = run({ Store.refresh(id) }) {}

    /**
     * Busy is cleared on both success and failure, but onOk runs only on success; an exception
     * with no message reports its class name instead.
     */
    private fun run(block: suspend () -> Any?, onOk: () -> Unit) {
        viewModelScope.launch {
            busy.value = true
            error.value = null
            try {
                block()
                busy.value = false
                onOk()
            } catch (e: Exception) {
                busy.value = false
                error.value = e.message ?: e.javaClass.simpleName
            }
        }
    }
}
