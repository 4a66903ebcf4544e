/*
 * Immutable data record for one listed item: its identifiers, display text, a placeholder image,
 * optional poster and backdrop URLs, and optional playback progress.
 */
package com.quarirel.tv.domain.model

/**
 * The progress fields default to null, zero or false, so callers can leave them out entirely.
 */
data class HomeSectionItem(
    val id: String,
    val contentId: String,
    val contentType: String,
    val title: String,
    val metadata: String,
    val description: String,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?,
    val playbackContentType: PlaybackContentType? = null,
    val progressPercent: Int? = null,
    val positionSeconds: Int = 0,
    val durationSeconds: Int? = null,
    val remainingSeconds: Int? = null,
    val canResume: Boolean = false
)
