/*
 * Carries the access token, refresh token, session id and expiry from a token response, each bound
 * to its snake_case JSON key.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("expires_at") val expiresAt: String,
)
