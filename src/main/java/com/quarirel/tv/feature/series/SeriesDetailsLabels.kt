package com.quarirel.tv.feature.series

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import com.quarirel.tv.feature.movie.MovieInfoUiModel
import java.util.Locale

// This file shows part of the series details screen's top-level declarations: helpers that pick
// episodes, build labels and badges, split cast names, and test remote select keys. The set of
// featured info labels is declared in SeriesDetailsScreen.kt.

internal fun SeriesDetailsUiModel.firstPlayableEpisode(): SeriesEpisodeUiModel? =
    seasons.asSequence()
        .flatMap { it.episodes.asSequence() }
        .firstOrNull { it.canPlay }
        ?: seasons.firstOrNull()?.episodes?.firstOrNull()

/**
 * Null progress counts as 0, so unstarted and finished (100) episodes are skipped. Returns the
 * first match in season order, or null if none.
 */
internal fun SeriesDetailsUiModel.resumeEpisode(): SeriesEpisodeUiModel? =
    seasons.asSequence()
        .flatMap { it.episodes.asSequence() }
        .firstOrNull { episode -> (episode.progressPercent ?: 0) in 1..99 }

internal fun SeriesDetailsUiModel.premiumBadges(): List<String> {
    val labels = buildList {
        metadata.ageRatingLabel()?.let(::add)
        add(if (seasons.size == 1) "1 Season" else "${seasons.size} Seasons")
        add("4K")
        add("HDR")
        val audio = info.firstOrNull { it.label.equals("Audio", ignoreCase = true) }?.value.orEmpty()
        if (audio.contains("dolby", ignoreCase = true)) add("Dolby Audio")
        if (info.any { it.label.equals("Subtitles", ignoreCase = true) }) add("Subtitles")
    }
    // Duplicates are dropped keeping the first, then capped at five. With an age rating and Dolby
    // audio present there are six candidates, so Subtitles is the one cut.
    return labels.distinct().take(MaxPremiumBadges)
}

/**
 * "A, B | C" gives [A, B, C]. A repeated name is kept once. At most ten names, and an empty list
 * when there is no Cast entry.
 */
internal fun SeriesDetailsUiModel.castNames(): List<String> =
    info.firstOrNull { it.label.equals("Cast", ignoreCase = true) }
        ?.value
        ?.split(",", "|")
        ?.map { it.trim() }
        ?.filter { it.isNotBlank() }
        ?.distinct()
        ?.take(MaxCastItems)
        .orEmpty()

/**
 * Only the first entry per label is kept, compared case-insensitively under Locale.ROOT so the
 * device locale cannot change the result.
 */
internal fun SeriesDetailsUiModel.featuredInformation(): List<MovieInfoUiModel> =
    info
        .filter { it.label in FeaturedSeriesInfoLabels }
        .distinctBy { it.label.lowercase(Locale.ROOT) }

/**
 * Episode 3 titled "Pilot" gives "Resume Episode 3 · Pilot". The number and the title are each
 * left out when absent.
 */
internal fun SeriesEpisodeUiModel.resumeLabel(): String {
    return buildString {
        append("Resume")
        episodeNumber?.let { append(" Episode $it") }
        if (title.isNotBlank()) append(" · $title")
    }
}

internal fun SeriesEpisodeUiModel.seasonEpisodeLabel(): String =
    episodeNumber?.let { "Episode $it" } ?: "Episode"

private fun String.ageRatingLabel(): String? =
    split("|", "•")
        .map { it.trim() }
        .firstOrNull { it.contains("+") || it.contains("U/A", ignoreCase = true) || it.contains("PG", ignoreCase = true) }

/**
 * Uses the first letters of up to two words, so "red blue green" gives "RB".
 */
internal fun String.initials(): String =
    split(" ")
        .filter { it.isNotBlank() }
        .take(2)
        .joinToString("") { it.first().uppercaseChar().toString() }
        .ifBlank { "Fiara" }

internal fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
