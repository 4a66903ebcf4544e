/*
 * Holds one featured title's display fields as plain strings and lists, with no parsing or checks.
 */
package com.quarirel.tv.domain.model

/**
 * Poster, backdrop and banner URLs may be null, but the placeholder image is always required.
 */
data class HeroItem(
    val id: String,
    val contentType: String,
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
    val tvBannerUrl: String?
)
