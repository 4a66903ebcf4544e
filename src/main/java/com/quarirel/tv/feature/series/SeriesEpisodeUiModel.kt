/*
 * Display-ready fields for one episode row; episode number, runtime, air date, image and progress
 * may be absent.
 */
package com.quarirel.tv.feature.series

data class SeriesEpisodeUiModel(
    val id: String,
    val episodeNumber: Int?,
    val title: String,
    val runtime: String?,
    val airDate: String?,
    val metadata: String,
    val synopsis: String,
    val imageUrl: String?,
    val progressPercent: Int?,
    val isNew: Boolean,
    val isPremium: Boolean,
    val canPlay: Boolean,
)
