/*
 * Request body reporting playback progress, serialized by Gson with snake_case keys.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only duration may be null.
 */
data class PlaybackProgressRequestDto(
    @SerializedName("position_seconds") val positionSeconds: Int,
    @SerializedName("duration_seconds") val durationSeconds: Int?,
    @SerializedName("client_observed_at") val clientObservedAt: String,
    val completed: Boolean
)
