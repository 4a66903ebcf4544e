/*
 * Turns WebVTT-style text, whose cue payloads are sprite URLs with an #xywh= fragment, into
 * TimelineCue values, and picks the cue for a playback position. parse reads the lines in one
 * pass, calls parseTime on each timing line and returns the cues sorted by start. find expects
 * that sorted list.
 */
package com.quarirel.tv.feature.player

import java.net.URI

internal object TimelineVttParser {
    fun parse(text: String, vttUrl: String): List<TimelineCue> {
        val lines = text.lineSequence().toList()
        val cues = mutableListOf<TimelineCue>()
        var index = 0
        while (index < lines.size) {
            val line = lines[index].trim()
            // A timing line is two non-space tokens around -->, which settings may follow; e.g.
            // "00:05.000 --> 00:10.000 line:0" gives "00:05.000" and "00:10.000".
            val match = Regex("^(\\S+)\\s+-->\\s+(\\S+)(?:\\s+.*)?$").matchEntire(line)?.groupValues
            if (match == null) {
                index++
                continue
            }
            val start = parseTime(match[1])
            val end = parseTime(match[2])
            // Steps past the timing line and any blank lines. The line after them, or an empty
            // string at the end of input, is the payload.
            index++
            while (index < lines.size && lines[index].isBlank()) index++
            val payload = lines.getOrNull(index)?.trim().orEmpty()
            val parts = payload.split("#xywh=")
            // Exactly four integer fields must follow the fragment; e.g.
            // "sprite.jpg#xywh=0,90,160,90" gives x 0, y 90, width 160 and height 90.
            val coordinates = parts.getOrNull(1)?.split(',')
                ?.takeIf { it.size == 4 && it.all { value -> value.toIntOrNull() != null } }
                ?.map { it.toInt() }
            // A cue that fails any of these checks is dropped, and the index++ below then skips
            // its payload line.
            if (start != null && end != null && start >= 0 && end > start &&
                parts.size == 2 && coordinates != null && coordinates.size == 4 &&
                coordinates[0] >= 0 && coordinates[1] >= 0 &&
                coordinates[2] > 0 && coordinates[3] > 0
            ) {
                // Relative sprite paths resolve against the VTT file's URL; a malformed path gives
                // null instead of throwing.
                val spriteUrl = runCatching { URI(vttUrl).resolve(parts[0]) }.getOrNull()
                // Only https sprite URLs with a host and without embedded credentials are accepted;
                // otherwise the payload line is examined again as a possible timing line.
                if (spriteUrl == null || spriteUrl.scheme != "https" ||
                    spriteUrl.host.isNullOrBlank() || spriteUrl.userInfo != null
                ) {
                    continue
                }
                cues += TimelineCue(
                    startMs = start,
                    endMs = end,
                    spriteUrl = spriteUrl.toString(),
                    x = coordinates[0],
                    y = coordinates[1],
                    width = coordinates[2],
                    height = coordinates[3],
                )
            }
            index++
        }
        return cues.sortedBy { it.startMs }
    }

    /**
     * Scanning from the end makes the latest-starting cue win where cues overlap. A position at or
     * past the last cue's end keeps the last cue, while a position before the first cue or inside
     * a gap gets null.
     */
    fun find(positionMs: Long, cues: List<TimelineCue>): TimelineCue? =
        cues.asReversed().firstOrNull { positionMs >= it.startMs && positionMs < it.endMs }
            ?: cues.lastOrNull()?.takeIf { positionMs >= it.endMs }

    // Parses "hh:mm:ss.fff" or "mm:ss.fff" into milliseconds; null when malformed or overflowing.
    private fun parseTime(raw: String): Long? {
        val parts = raw.trim().split(':')
        if (parts.size !in 2..3) return null
        val hours = if (parts.size == 3) parts[0].toLongOrNull() ?: return null else 0L
        val minutes = parts[parts.size - 2].toLongOrNull() ?: return null
        val seconds = parts.last().toDoubleOrNull() ?: return null
        if (hours < 0 || minutes !in 0..59 || !seconds.isFinite() || seconds < 0.0 || seconds >= 60.0) {
            return null
        }
        return runCatching {
            // Seconds are truncated to whole milliseconds, e.g. "01:02:03.5" gives 3,600,000 +
            // 120,000 + 3,500 = 3,723,500. An hours value large enough to overflow makes the exact
            // arithmetic throw, so the result is null.
            Math.addExact(Math.multiplyExact(hours, 3_600_000L), minutes * 60_000 + (seconds * 1000).toLong())
        }.getOrNull()
    }
}
