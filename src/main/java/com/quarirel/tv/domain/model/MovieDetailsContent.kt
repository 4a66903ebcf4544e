/*
 * Bundles a movie's details as one value: text fields, nullable image URLs, flags, a customer
 * action, commercial options, info entries and related movies.
 */
package com.quarirel.tv.domain.model

data class MovieDetailsContent(
    val id: String,
    val title: String,
    val metadata: String,
    val synopsis: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val trailerAvailable: Boolean,
    val customerAction: CustomerAction,
    val commercialOptions: MovieCommercialOptions,
    val entitlementRequired: Boolean,
    val info: List<MovieInfoItem>,
    val relatedMovies: List<MovieItem>,
)
