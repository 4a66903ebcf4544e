/*
 * Helpers for a Media3 TV player screen. They turn ready state into a MediaItem with side-loaded
 * subtitles, build the title and subtitle strings, map quality and speed labels onto the player,
 * and read its position as a snapshot. Quality labels are parsed by qualityHeight. The option list
 * and applyQualityOption both use it, so one parsed height decides a label's order, whether it is
 * enabled, and the cap the player gets.
 */
package com.quarirel.tv.feature.player

import android.net.Uri
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackQuality
import com.quarirel.tv.domain.model.PlaybackSubtitleTrack
import java.util.Locale

private fun PlaybackSubtitleTrack.toSubtitleConfiguration(): MediaItem.SubtitleConfiguration =
    MediaItem.SubtitleConfiguration.Builder(Uri.parse(url)).apply {
        setMimeType(mimeType)
        setLanguage(languageCode)
        setLabel(label)
    }.build()

internal fun Player.toPlaybackSnapshot(completed: Boolean = false): PlaybackSnapshot? {
    val durationMilliseconds = duration
    // An unknown or zero duration gives null instead of a snapshot.
    if (durationMilliseconds <= 0) return null
    // A negative position is clamped to 0. Seconds come from whole-second truncation: 1999 ms
    // gives 1.
    val clampedPositionMilliseconds = currentPosition.coerceAtLeast(0L)
    return PlaybackSnapshot(
        positionSeconds = (clampedPositionMilliseconds / MillisPerSecond).toInt(),
        durationSeconds = (durationMilliseconds / MillisPerSecond).toInt(),
        completed = completed,
        playWhenReady = playWhenReady,
    )
}

internal fun PlayerUiState.Ready.toMediaItem(): MediaItem {
    return MediaItem.Builder().apply {
        setUri(playbackUrl)
        setSubtitleConfigurations(subtitleTracks.map { it.toSubtitleConfiguration() })
    }.build()
}

/**
 * A blank or missing title falls back to a generic label for the content type.
 */
internal fun PlayerUiState.Ready.displayTitle(
    presentation: PlayerPresentationArgs,
): String = presentation.title
    ?.takeIf(String::isNotBlank)
    ?: when (contentType) {
        PlaybackContentType.Movie -> "Movie"
        PlaybackContentType.Episode -> "Episode"
        PlaybackContentType.LiveEvent -> "Live Stream"
    }

internal fun PlayerUiState.Ready.displaySubtitle(
    presentation: PlayerPresentationArgs,
): String {
    // Blank parts are skipped, so with neither part the result is an empty string.
    val parts = buildList {
        presentation.subtitle?.takeIf(String::isNotBlank)?.let(::add)
        qualityLabel?.takeIf(String::isNotBlank)?.let(::add)
    }
    return parts.joinToString("  |  ")
}

fun Player.applyQualityOption(option: String, maximumQuality: String?) {
    // With a parsable maximum, "Auto" caps playback at that height. Without one, it removes every
    // size limit.
    if (option == "Auto") {
        val maximumHeight = maximumQuality?.qualityHeight()
        if (maximumHeight == null) {
            trackSelectionParameters = trackSelectionParameters
                .buildUpon()
                .clearVideoSizeConstraints()
                .build()
        } else {
            setMaxVideoHeight(maximumHeight)
        }
        return
    }

    // Options above the allowed maximum are ignored.
    val selectedHeight = option.qualityHeight() ?: return
    val maximumHeight = maximumQuality?.qualityHeight()
    // With option "1080p" and maximum "720p", 1080 > 720, so the current constraints stay
    // unchanged.
    if (maximumHeight == null || selectedHeight <= maximumHeight) {
        setMaxVideoHeight(selectedHeight)
    }
}

private fun Player.setMaxVideoHeight(height: Int) {
    // Width is left unbounded, so only height limits track selection.
    trackSelectionParameters = trackSelectionParameters
        .buildUpon()
        .setMaxVideoSize(Int.MAX_VALUE, height)
        .build()
}

internal fun Player.applySpeedOption(selection: String) {
    // A label not in this list leaves the speed unchanged.
    val speed = when (selection) {
        "0.75x" -> 0.75f
        "1.0x" -> 1f
        "1.25x" -> 1.25f
        "1.5x" -> 1.5f
        "2.0x" -> 2f
        else -> return
    }
    setPlaybackSpeed(speed)
}

internal fun Long.formatTime(): String {
    // Negative input shows as 0:00. For 3725000 ms, the result is 3725 s, which is 1 h, 2 min and
    // 5 s, shown as "1:02:05". For 65000 ms it is "1:05".
    val totalSeconds = (this / MillisPerSecond).coerceAtLeast(0L)
    val hours = totalSeconds / 3600L
    val minutes = (totalSeconds % 3600L) / 60L
    val seconds = totalSeconds % 60L
    return if (hours > 0L) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}

internal fun KeyEvent.isTvSelectKey(): Boolean {
    // Center, Enter and numpad Enter all count as select on a TV remote.
    return key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
}

internal fun PlayerUiState.Ready.toQualityOptions(): List<PlayerQualityOption> {
    return buildPlayerQualityOptions(qualities = qualities, maximumQuality = maximumQuality)
}

fun buildPlayerQualityOptions(
    qualities: List<PlaybackQuality>,
    maximumQuality: String?,
): List<PlayerQualityOption> {
    val maximumHeight = maximumQuality?.qualityHeight()
    // A label is enabled only if its source is enabled and its height is within the maximum, or
    // either height is unparsable. Duplicates by qualityKey keep the first in input order, so
    // "1080p" and "1080p HD" collapse to one. Labels without a height sort after all others.
    // "Auto" is placed first, so the last distinctBy drops any source label equal to "auto" in any
    // case.
    return buildList {
        for (quality in qualities.filter { it.quality.isNotBlank() }) {
            val height = quality.quality.qualityHeight()
            add(PlayerQualityOption(
                label = quality.quality,
                enabled = quality.enabled && (maximumHeight == null || height == null || height <= maximumHeight),
            ))
        }
    }
        .distinctBy { it.label.qualityKey() }
        // Highest resolution first, then alphabetical.
        .sortedWith(compareByDescending<PlayerQualityOption> { it.label.qualityHeight() ?: Int.MIN_VALUE }
            .thenBy { it.label.lowercase(Locale.US) })
        .let { listOf(PlayerQualityOption("Auto")) + it }
        .distinctBy { it.label.lowercase(Locale.ROOT) }
}

// Extracts the vertical resolution, e.g. 1080 from "1080p".
fun String.qualityHeight(): Int? = Regex("""(\d{3,4})""")
    .find(this)
    ?.groupValues
    ?.getOrNull(1)
    ?.toIntOrNull()

/**
 * Labels with a height compare by number. Other labels compare by trimmed lowercase text.
 */
private fun String.qualityKey(): String = qualityHeight()?.toString() ?: trim().lowercase(Locale.US)

internal val PlayerPanel.confirmationLabel: String
    get() = when (this) {
        PlayerPanel.Audio -> "Audio"
        PlayerPanel.Subtitles -> "Subtitle"
        PlayerPanel.Quality -> "Quality"
        PlayerPanel.Speed -> "Playback Speed"
    }
