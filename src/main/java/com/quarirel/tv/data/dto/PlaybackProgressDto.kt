/*
 * Holds parsed playback progress: whole-second position and duration, a percent, and the
 * last-watched time as an unparsed string.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PlaybackProgressDto(
    @SerializedName("position_seconds") val positionSeconds: Int?,
    @SerializedName("duration_seconds") val durationSeconds: Int?,
    @SerializedName("progress_percent") val progressPercent: Double?,
    @SerializedName("last_watched_at") val lastWatchedAt: String?
)
