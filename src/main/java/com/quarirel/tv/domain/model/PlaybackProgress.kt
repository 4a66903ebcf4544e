/*
 * A snapshot of progress for one content item, keyed by type and id; duration and percent may be
 * null when unknown.
 */
package com.quarirel.tv.domain.model

data class PlaybackProgress(
    val contentType: PlaybackContentType,
    val contentId: String,
    val hasHistory: Boolean,
    val positionSeconds: Int,
    val durationSeconds: Int?,
    val progressPercent: Double?,
    val completed: Boolean
)
