/*
 * Checks subtitle metadata before it reaches the player. Language codes are checked against the
 * JVM's ISO 639 lists, and subtitle formats are resolved to a Media3 MIME constant from the
 * declared type, or from the URL extension when no useful type is declared. Both functions return
 * null for anything unrecognised, which PlaybackMapper uses to leave the language unset or drop
 * the row.
 */
package com.quarirel.tv.data.mapper

import androidx.media3.common.MimeTypes

import java.net.URI
import java.util.Locale

/** Accepts a real ISO 639 primary code or a BCP-47 extension of one (for example `en-US`). */
internal fun playbackLanguageCode(value: String?): String? {
    // Underscores become hyphens, so "en_US" is checked as "en-US"; the returned code keeps the
    // caller's letter case.
    val code = value?.trim()?.replace('_', '-') ?: return null
    val primary = code.substringBefore('-').lowercase(Locale.ROOT)
    // Both sets are rebuilt on every call; the three-letter set skips any language whose ISO3
    // lookup fails.
    val iso639_1 = Locale.getISOLanguages().toSet()
    val iso639_2 = Locale.getISOLanguages().mapNotNull {
        runCatching { Locale(it).isO3Language }.getOrNull()
    }.toSet()
    // The code must have a two- or three-letter primary tag, plus optional 2–8 character subtags.
    // "eng" passes through the three-letter set, while "english" fails the pattern. "lus" is
    // accepted even if neither list contains it.
    return code.takeIf {
        code.matches(Regex("[a-zA-Z]{2,3}(-[a-zA-Z0-9]{2,8})*")) &&
            (primary in iso639_1 || primary in iso639_2 || primary == "lus")
    }
}

/** Returns only a MIME Media3 can render, preferring the explicit MIME and then the URL extension. */
internal fun playbackSubtitleMimeType(mime: String?, url: String): String? {
    // Parameters are stripped, so "text/vtt; charset=utf-8" maps to TEXT_VTT.
    val normalized = mime?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT)
    when (normalized) {
        "text/vtt" -> return MimeTypes.TEXT_VTT
        "application/x-subrip", "application/srt", "text/srt", "text/x-srt" ->
            return MimeTypes.APPLICATION_SUBRIP
        "application/ttml+xml" -> return MimeTypes.APPLICATION_TTML
    }
    // Any other declared type, such as "text/html", returns null without looking at the URL. Only
    // an absent, empty, text/plain or octet-stream type falls back to the extension.
    if (normalized != null && normalized !in listOf("", "text/plain", "application/octet-stream")) {
        return null
    }
    // The URI path excludes the query, so "en.vtt?token=x" yields "vtt". A malformed URL or a path
    // with no known extension ends in null.
    val extension = runCatching { URI(url).path?.substringAfterLast('.')?.lowercase(Locale.ROOT) }
        .getOrNull()
    return when (extension) {
        "vtt" -> MimeTypes.TEXT_VTT
        "srt" -> MimeTypes.APPLICATION_SUBRIP
        "xml", "ttml" -> MimeTypes.APPLICATION_TTML
        else -> null
    }
}
