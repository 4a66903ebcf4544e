/*
 * Converts domain heroes, sections and section items into UI models field by field, and picks a
 * screen destination from each content type string. A section maps its items through the item
 * mapper, so card order follows the domain list. Content types "show" and "series", matched
 * without regard to case, open the series destination. Any other string falls back to movie.
 */
package com.quarirel.tv.feature.home

import com.quarirel.tv.domain.model.HeroItem
import com.quarirel.tv.domain.model.HomeSection
import com.quarirel.tv.domain.model.HomeSectionItem

/**
 * Both type strings lead to the same Series destination in toContentDestination.
 */
private const val ShowContentType = "show"

private const val SeriesContentType = "series"

/**
 * Heroes reuse their own id as contentId, while section cards take the item's contentId.
 */
internal fun HeroItem.toUiModel(): HeroUiModel {
    return HeroUiModel(
        id = id,
        contentId = id,
        destination = contentType.toContentDestination(),
        title = title,
        eyebrow = eyebrow,
        year = year,
        duration = duration,
        ageRating = ageRating,
        genres = genres,
        audioFormats = audioFormats,
        subtitles = subtitles,
        description = description,
        chips = chips,
        image = image,
        posterUrl = posterUrl,
        backdropUrl = backdropUrl,
        tvBannerUrl = tvBannerUrl
    )
}

internal fun HomeSection.toUiModel(): HomeSectionUiModel {
    return HomeSectionUiModel(
        id = id,
        title = title,
        items = items.map { it.toUiModel() }
    )
}

/**
 * Example: canResume true with positionSeconds 0 gives a card that can't resume.
 */
internal fun HomeSectionItem.toUiModel(): ContentCardUiModel {
    // The card's imageUrl is filled from the domain poster URL, and the backdrop is carried across
    // separately.
    return ContentCardUiModel(
        id = id,
        contentId = contentId,
        destination = contentType.toContentDestination(),
        title = title,
        metadata = metadata,
        description = description,
        image = image,
        imageUrl = posterUrl,
        backdropUrl = backdropUrl,
        progressPercent = progressPercent,
        playbackContentType = playbackContentType,
        resumePositionSeconds = positionSeconds,
        durationSeconds = durationSeconds,
        remainingSeconds = remainingSeconds,
        // Resuming only makes sense once playback has actually started.
        canResume = canResume && positionSeconds > 0
    )
}

/**
 * Example: "SHOW" and "Series" both give Series, while "movie", "episode" or an empty string give
 * Movie.
 */
private fun String.toContentDestination(): ContentDestination {
    return when {
        equals(ShowContentType, ignoreCase = true) -> ContentDestination.Series
        equals(SeriesContentType, ignoreCase = true) -> ContentDestination.Series
        else -> ContentDestination.Movie
    }
}
