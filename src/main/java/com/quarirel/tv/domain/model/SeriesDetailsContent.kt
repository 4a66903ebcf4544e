/*
 * Bundles one series' text, image links, seasons, info entries and related series into one
 * immutable value.
 */
package com.quarirel.tv.domain.model

/**
 * Poster, backdrop and commercial options may be null, while each list is always present.
 */
data class SeriesDetailsContent(
    val id: String,
    val title: String,
    val metadata: String,
    val synopsis: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val resumeAvailable: Boolean,
    val commercialOptions: SeriesCommercialOptions?,
    val info: List<MovieInfoItem>,
    val seasons: List<SeriesSeason>,
    val relatedSeries: List<SeriesItem>,
)
