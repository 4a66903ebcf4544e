package com.quarirel.tv.data.dto

/**
 * Request body for a live playback authorization; the mode defaults to "live".
 */
data class LivePlaybackAuthorizationRequestDto(
    val mode: String = "live"
)
