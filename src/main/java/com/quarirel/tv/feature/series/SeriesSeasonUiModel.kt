/*
 * One season's title, episode count as text, and its episode rows.
 */
package com.quarirel.tv.feature.series

data class SeriesSeasonUiModel(
    val id: String,
    val title: String,
    val episodeCount: String,
    val episodes: List<SeriesEpisodeUiModel>,
)
