/*
 * Parsed server reply to a progress report: the content is named by movie, episode, or content
 * type and id, alongside the stored position, duration, percent and completion flag.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only hasHistory, positionSeconds and completed are non-null.
 */
data class PlaybackProgressResponseDto(
    @SerializedName("movie_id") val movieId: String?,
    @SerializedName("episode_id") val episodeId: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("content_id") val contentId: String?,
    @SerializedName("has_history") val hasHistory: Boolean,
    @SerializedName("position_seconds") val positionSeconds: Int,
    @SerializedName("duration_seconds") val durationSeconds: Int?,
    @SerializedName("progress_percent") val progressPercent: Double?,
    @SerializedName("last_watched_at") val lastWatchedAt: String?,
    val completed: Boolean,
    @SerializedName("last_client_observed_at") val lastClientObservedAt: String?,
    val stale: Boolean?
)
