/*
 * Holds everything the movie details screen displays: text fields, nullable poster and backdrop
 * URLs, trailer and entitlement flags, commercial options, and already-mapped info rows and
 * related movie cards.
 */
package com.quarirel.tv.feature.movie

import com.quarirel.tv.domain.model.CustomerAction
import com.quarirel.tv.domain.model.MovieCommercialOptions
import com.quarirel.tv.feature.home.ContentCardUiModel

data class MovieDetailsUiModel(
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
    val info: List<MovieInfoUiModel>,
    val relatedMovies: List<ContentCardUiModel>,
)
