/*
 * Describes what the player screen shows: it is loading, it failed with a title and message, or it
 * is ready to play. In the ready case, the stream URL and content identity come with the start
 * position, quality choices, provider and track lists. The subtitle tracks, qualities and audio
 * tracks are carried as lists.
 */
package com.quarirel.tv.feature.player

import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse
import com.quarirel.tv.domain.model.PlaybackAudioTrack
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackQuality
import com.quarirel.tv.domain.model.PlaybackSubtitleTrack

sealed interface PlayerUiState {
    data object Loading : PlayerUiState
    data class Error(val title: String, val message: String) : PlayerUiState
    /**
     * The scrub preview defaults to null, the audio tracks default to an empty list, and playback
     * starts right away unless `playWhenReady` is false.
     */
    data class Ready(
        val playbackUrl: String,
        val contentType: PlaybackContentType,
        val contentId: String,
        val startPositionSeconds: Int,
        val qualityLabel: String?,
        val qualities: List<PlaybackQuality>,
        val maximumQuality: String?,
        val provider: String?,
        val subtitleTracks: List<PlaybackSubtitleTrack>,
        val timelineScrubPreview: TimelineScrubPreviewResponse? = null,
        val playWhenReady: Boolean = true,
        val audioTracks: List<PlaybackAudioTrack> = emptyList(),
    ) : PlayerUiState
}
