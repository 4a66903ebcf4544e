/*
 * Holds the server's answer to a live playback authorization, read by Gson from snake_case JSON
 * keys. Every property is nullable and defaults to null, so a key missing from the response leaves
 * its property null instead of failing the parse.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Session and event identifiers each arrive under two separate keys, and each key is kept as a
 * distinct property.
 */
data class LivePlaybackAuthorizationDto(
    @SerializedName("playback_session_id") val playbackSessionId: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("playback_url") val playbackUrl: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("event_id") val eventId: String? = null,
    @SerializedName("public_event_id") val publicEventId: String? = null,
    val status: String? = null,
    @SerializedName("playback_mode") val playbackMode: String? = null,
    @SerializedName("live_edge_available") val liveEdgeAvailable: Boolean? = null,
    @SerializedName("start_from_beginning_available") val startFromBeginningAvailable: Boolean? = null,
    @SerializedName("replay_available") val replayAvailable: Boolean? = null,
    @SerializedName("session_expiration") val sessionExpiration: String? = null
)
