/*
 * Holds everything the details screen shows for one series, as filled by
 * SeriesDetailsUiMapper.map. posterUrl, backdropUrl and commercialOptions may be null, and
 * relatedSeries feeds the More Like This rail.
 */
package com.quarirel.tv.feature.series

import com.quarirel.tv.domain.model.SeriesCommercialOptions
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.movie.MovieInfoUiModel

data class SeriesDetailsUiModel(
    val id: String,
    val title: String,
    val metadata: String,
    val synopsis: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val resumeAvailable: Boolean,
    val commercialOptions: SeriesCommercialOptions?,
    val info: List<MovieInfoUiModel>,
    val seasons: List<SeriesSeasonUiModel>,
    val relatedSeries: List<ContentCardUiModel>,
)
