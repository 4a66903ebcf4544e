/*
 * Immutable value with equality over all fields, holding one partly watched item's progress,
 * resume flag and images.
 */
package com.quarirel.tv.domain.model

/**
 * Position and percent are non-null, while duration, remaining time and both image URLs may be
 * null.
 */
data class ContinueWatchingItem(
    val id: String,
    val contentType: PlaybackContentType,
    val contentId: String,
    val title: String,
    val metadata: String,
    val progressPercent: Int,
    val positionSeconds: Int,
    val durationSeconds: Int?,
    val remainingSeconds: Int?,
    val canResume: Boolean,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?
)
