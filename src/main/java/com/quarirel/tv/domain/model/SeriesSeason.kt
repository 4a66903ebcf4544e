/*
 * Groups a season's episodes under an id and title; episodeCount is a string, not a number.
 */
package com.quarirel.tv.domain.model

data class SeriesSeason(
    val id: String,
    val title: String,
    val episodeCount: String,
    val episodes: List<SeriesEpisode>,
)
