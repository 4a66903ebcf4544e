/*
 * Gson maps one continue-watching JSON entry onto an immutable value, binding snake_case keys
 * through SerializedName while title and subtitle match by their own property names.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * All four id fields are nullable, so any may be absent; positionSeconds, playbackAuthorized and
 * canResume are declared non-null, unlike runtime, remaining time and progress percent.
 */
data class ContinueWatchingDto(
    @SerializedName("content_type") val contentType: String,
    @SerializedName("movie_id") val movieId: String?,
    @SerializedName("series_id") val seriesId: String?,
    @SerializedName("season_id") val seasonId: String?,
    @SerializedName("episode_id") val episodeId: String?,
    val title: String,
    val subtitle: String?,
    @SerializedName("poster_url") val posterUrl: String?,
    @SerializedName("backdrop_url") val backdropUrl: String?,
    @SerializedName("runtime_seconds") val runtimeSeconds: Int?,
    @SerializedName("position_seconds") val positionSeconds: Int,
    @SerializedName("remaining_seconds") val remainingSeconds: Int?,
    @SerializedName("progress_percent") val progressPercent: Double?,
    @SerializedName("last_watched_at") val lastWatchedAt: String?,
    @SerializedName("playback_authorized") val playbackAuthorized: Boolean,
    @SerializedName("can_resume") val canResume: Boolean,
)
