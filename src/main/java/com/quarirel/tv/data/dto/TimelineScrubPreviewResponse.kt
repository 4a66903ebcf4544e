/*
 * Holds the server's timeline scrub preview settings; the interval key is read in either camelCase
 * or snake_case form.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class TimelineScrubPreviewResponse(
    val enabled: Boolean = false,
    @SerializedName(value = "intervalSeconds", alternate = ["interval_seconds"])
    val intervalSeconds: Int? = null,
    val standard: TimelineScrubPreviewAssetResponse? = null,
    val large: TimelineScrubPreviewAssetResponse? = null,
)
