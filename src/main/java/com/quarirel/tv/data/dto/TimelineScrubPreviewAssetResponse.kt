/*
 * Describes the VTT file and frame size used for timeline scrub previews.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * vttUrl is read from either the vttUrl or the vtt_url key.
 */
data class TimelineScrubPreviewAssetResponse(
    @SerializedName(value = "vttUrl", alternate = ["vtt_url"]) val vttUrl: String,
    val width: Int,
    val height: Int
)
