/*
 * Describes a resolved, playable stream: its URL, the qualities on offer, subtitle and audio
 * tracks, and an optional scrub preview that reuses a data-layer response type.
 */
package com.quarirel.tv.domain.model

import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse

data class PlaybackStream(
    val contentType: PlaybackContentType,
    val contentId: String,
    val playbackUrl: String,
    val qualityLabel: String?,
    val qualities: List<PlaybackQuality>,
    val maximumQuality: String?,
    val provider: String?,
    val subtitleTracks: List<PlaybackSubtitleTrack>,
    // Preview data for timeline scrubbing, null when absent
    val timelineScrubPreview: TimelineScrubPreviewResponse? = null,
    val audioTracks: List<PlaybackAudioTrack> = emptyList(),
)
