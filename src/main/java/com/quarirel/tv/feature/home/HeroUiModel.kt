/*
 * Bundles the text, image references and routing data for one highlighted item, and derives a
 * metadata line from its detail fields once, at construction.
 */
package com.quarirel.tv.feature.home

import com.quarirel.tv.domain.model.PlaceholderImage

/**
 * Example: year 2021, blank duration, rating 12, genres Drama and Crime, no audio formats and
 * blank subtitles give the metadata "2021  |  12  |  Drama / Crime". Empty lists are dropped the
 * same way as blank strings.
 */
data class HeroUiModel(
    val id: String,
    val contentId: String,
    val destination: ContentDestination,
    val title: String,
    val eyebrow: String,
    val year: String,
    val duration: String,
    val ageRating: String,
    val genres: List<String>,
    val audioFormats: List<String>,
    val subtitles: String,
    val description: String,
    val chips: List<String>,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?,
    val tvBannerUrl: String?,
) {
    // Non-blank details joined into a single summary line.
    val metadata: String = listOfNotNull(
        year.takeIf { it.isNotBlank() },
        duration.takeIf { it.isNotBlank() },
        ageRating.takeIf { it.isNotBlank() },
        genres.joinToString(" / ").takeIf { it.isNotBlank() },
        audioFormats.joinToString(" / ").takeIf { it.isNotBlank() },
        subtitles.takeIf { it.isNotBlank() },
    ).joinToString("  |  ")
}
