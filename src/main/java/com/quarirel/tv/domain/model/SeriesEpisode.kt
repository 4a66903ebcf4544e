/*
 * Describes one episode with display text, optional number, runtime, date, image and progress,
 * plus playback flags.
 */
package com.quarirel.tv.domain.model

data class SeriesEpisode(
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
