/*
 * Holds access, refresh and session values plus an expiry, all as unparsed strings.
 */
package com.quarirel.tv.domain.model

data class AuthTokens(
    val accessToken: String,
    val refreshToken: String,
    val sessionId: String,
    val expiresAt: String
)
