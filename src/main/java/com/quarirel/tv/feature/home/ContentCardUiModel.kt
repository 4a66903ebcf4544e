/*
 * Holds what one home content card needs: its ids, where selecting it leads, display text and
 * images, and optional badge and playback-resume data.
 */
package com.quarirel.tv.feature.home

import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.domain.model.PlaybackContentType

/**
 * Badges and playback fields have defaults, so a card built without them has no progress value and
 * cannot resume.
 */
data class ContentCardUiModel(
    val id: String,
    val contentId: String,
    val destination: ContentDestination,
    val title: String,
    val metadata: String,
    val description: String,
    val image: PlaceholderImage,
    val imageUrl: String?,
    val backdropUrl: String?,
    val badges: List<ContentBadge> = emptyList(),
    val progressPercent: Int? = null,
    val playbackContentType: PlaybackContentType? = null,
    val resumePositionSeconds: Int = 0,
    val durationSeconds: Int? = null,
    val remainingSeconds: Int? = null,
    val canResume: Boolean = false,
)
