/*
 * Turns M3U playlist text into Channel entries by scanning lines in order. Directive lines
 * (#EXTINF, #EXTGRP, #EXTVLCOPT) fill pending name, logo, group, user agent and referrer, and the
 * next non-directive line is taken as the URL that uses them. Every non-directive line, whether
 * kept or not, clears the pending values.
 */
package az.aliptv.app.data

/** Minimal M3U (#EXTINF) playlist parser. */
object M3uParser {

    /**
     * Matches key="value" pairs. Keys are word characters or hyphens, and values cannot contain
     * quotes.
     */
    private val attrRegex = Regex("([\\w-]+)=\"([^\"]*)\"")

    fun parse(text: String): List<Channel> {
        val out = ArrayList<Channel>()
        var name: String? = null; var logo: String? = null; var group: String? = null
        var pendingUa: String? = null; var pendingRef: String? = null

        for (rawLine in text.lineSequence()) {
            val line = rawLine.trim()
            if (line.isEmpty()) continue

            if (line.startsWith("#")) {
                if (line.startsWith("#EXTINF", ignoreCase = true)) {
                    val matches = attrRegex.findAll(line)
                    val attrs = HashMap<String, String>()
                    for (m in matches) {
                        // Lowercasing lets TVG-LOGO and tvg-logo match. If a key appears twice,
                        // the later value wins.
                        val key = m.groupValues[1].lowercase()
                        val value = m.groupValues[2]
                        attrs[key] = value
                    }
                    logo = attrs["tvg-logo"]?.takeIf { it.isNotBlank() }
                    // Keep the current group unless the entry names one
                    attrs["group-title"]?.takeIf { it.isNotBlank() }?.let { group = it }
                    // Display name = text after the first comma following the last quote
                    val lastQuote = line.lastIndexOf('"')
                    // Searching after the last quote skips commas inside attribute values. For
                    // `#EXTINF:-1 tvg-name="A, B",News` the name is "News". With no quotes the
                    // search starts at 0.
                    val comma = line.indexOf(',', if (lastQuote >= 0) lastQuote else 0)
                    val titlePart = if (comma >= 0) line.substring(comma + 1).trim() else ""
                    name = titlePart.ifBlank { attrs["tvg-name"] ?: "" }.takeIf { it.isNotBlank() }
                } else if (line.startsWith("#EXTGRP:", ignoreCase = true)) {
                    group = line.substringAfter(':').trim().takeIf { it.isNotBlank() }
                } else if (line.startsWith("#EXTVLCOPT:", ignoreCase = true)) {
                    val opt = line.substringAfter(':')
                    val k = opt.substringBefore('=').trim().lowercase()
                    // With no '=', v is empty and the option becomes null.
                    val v = opt.substringAfter('=', "").trim()
                    when (k) {
                        "http-user-agent" -> pendingUa = v.ifBlank { null }
                        "http-referrer", "http-referer" -> pendingRef = v.ifBlank { null }
                    }
                }
            } else {
                val url = line
                // Lines without "://" are dropped but still reset the pending state.
                if (url.contains("://")) {
                    out.add(
                        Channel(
                            name = name ?: url.substringAfter("://").substringBefore('/').ifBlank { url },
                            url = url,
                            logo = logo,
                            group = group ?: "",
                            userAgent = pendingUa,
                            referrer = pendingRef,
                        )
                    )
                }
                name = null; logo = null; group = null; pendingUa = null; pendingRef = null
            }
        }
        return out
    }
}
