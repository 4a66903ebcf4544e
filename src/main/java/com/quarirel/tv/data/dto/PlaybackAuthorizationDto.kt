/*
 * Carries the server's answer on whether a movie or episode may be played. Along with that answer
 * come the playback URL, the quality levels, the entitlement, and the subtitle, audio and
 * scrub-preview data.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson fills most properties from snake_case keys. The timeline scrub preview is different: Gson
 * reads it from either the camel-case or the snake_case key, and writes it back out as
 * timelineScrubPreview.
 */
data class PlaybackAuthorizationDto(
    val authorized: Boolean,
    @SerializedName("movie_id") val movieId: String?,
    @SerializedName("episode_id") val episodeId: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("content_id") val contentId: String?,
    @SerializedName("monetization_model") val monetizationModel: String?,
    @SerializedName("source_provider") val sourceProvider: String?,
    @SerializedName("playback_url") val playbackUrl: String?,
    @SerializedName("highest_quality") val highestQuality: String?,
    @SerializedName("default_quality") val defaultQuality: String?,
    @SerializedName("selected_quality") val selectedQuality: String?,
    val qualities: List<PlaybackQualityDto>? = null,
    val entitlement: PlaybackEntitlementDto? = null,
    @SerializedName("subtitle_tracks") val subtitleTracks: List<PlaybackSubtitleTrackDto>? = null,
    @SerializedName("timelineScrubPreview", alternate = ["timeline_scrub_preview"])
    val timelineScrubPreview: TimelineScrubPreviewResponse? = null,
    @SerializedName("audio_tracks") val audioTracks: List<PlaybackAudioTrackDto>? = null
)
