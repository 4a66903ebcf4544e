/*
 * Pairs a user with that user's tokens; data-class equality compares both parts.
 */
package com.quarirel.tv.domain.model

data class AuthSession(
    val user: AuthUser,
    val tokens: AuthTokens
)
