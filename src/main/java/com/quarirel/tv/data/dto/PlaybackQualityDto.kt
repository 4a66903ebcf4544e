/*
 * Gson-mapped description of one playback quality; only quality is non-null, so the other keys may
 * be absent and come through as null.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PlaybackQualityDto(
    val quality: String,
    val enabled: Boolean?,
    val selected: Boolean?,
    @SerializedName("default")
    val defaultQuality: Boolean?,
    @SerializedName("lock_reason")
    val lockReason: String?,
    @SerializedName("display_order")
    val displayOrder: Int?,
    val status: String?
)
