package com.quarirel.tv.data.mapper

import com.quarirel.tv.data.dto.CurrentUserResponse
import com.quarirel.tv.data.dto.LoginResponse
import com.quarirel.tv.data.dto.TokenResponse
import com.quarirel.tv.data.dto.UserResponse
import com.quarirel.tv.domain.model.AuthSession
import com.quarirel.tv.domain.model.AuthTokens
import com.quarirel.tv.domain.model.AuthUser

fun LoginResponse.toDomain(): AuthSession = AuthSession(
    user = user.toDomain(),
    tokens = tokens.toDomain(),
)

/**
 * phoneNumber is not set here, so AuthUser's default for it applies; only the current-user
 * converter fills it.
 */
fun UserResponse.toDomain(): AuthUser = AuthUser(
    id = id,
    email = email,
    displayName = displayName,
    status = status,
)

fun CurrentUserResponse.toDomain(): AuthUser = AuthUser(
    id = id,
    email = email,
    displayName = displayName,
    status = status,
    phoneNumber = phoneNumber,
)

fun TokenResponse.toDomain(): AuthTokens = AuthTokens(
    accessToken = accessToken,
    refreshToken = refreshToken,
    sessionId = sessionId,
    expiresAt = expiresAt,
)
