/*
 * Tests that M3uParser.parse turns playlist text into Channel lists. The attribute and fallback
 * rules are checked for names, logos and groups. Group and player-option lines are checked to
 * apply only to their own entry.
 */
package az.aliptv.app.data

import org.junit.Assert.assertEquals
import org.junit.Test

class M3uParserTest {
    @Test fun attributesTitleAndFallbacks() {
        val ch = M3uParser.parse("""
            #EXTM3U
            #EXTINF:-1 TVG-LOGO="http://l/a.png" group-title="News, AZ" tvg-name="Ignored",Name One
            http://h/1.ts
            #EXTINF:-1 tvg-name="From Attr" tvg-logo="",
            http://h/2.ts
            #EXTINF:-1,Lost
            not-a-url
            http://h/3.ts
        """.trimIndent())
        // The text after the comma beats tvg-name, and an empty title falls back to it. An empty
        // logo becomes null. A non-URL line drops Lost, so the bare URL is named by its host.
        assertEquals(listOf(
            Channel("Name One", "http://h/1.ts", "http://l/a.png", "News, AZ"),
            Channel("From Attr", "http://h/2.ts", null, ""),
            Channel("h", "http://h/3.ts", null, "")), ch)
    }

    @Test fun groupAndOptionLinesHoldForTheirEntryOnly() {
        val ch = M3uParser.parse("""
            #EXTGRP:Sport
            #EXTINF:-1,A
            #EXTVLCOPT:http-user-agent=UA/1
            #extvlcopt:http-referer=http://r/
            #EXTVLCOPT:network-caching=1000
            http://h/a
            #EXTINF:-1 group-title="Kino",B
            #EXTGRP:Film
            http://h/b
            #EXTINF:-1,C
            http://h/c
        """.trimIndent())
        // The option prefix matches in either case, and network-caching is dropped. A group line
        // after EXTINF overrides group-title. C gets nothing carried over.
        assertEquals(listOf(
            Channel("A", "http://h/a", null, "Sport", "UA/1", "http://r/"),
            Channel("B", "http://h/b", null, "Film"),
            Channel("C", "http://h/c", null, "")), ch)
    }
}
