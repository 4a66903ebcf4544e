/*
 * Pairs the logged-in user with the issued tokens.
 */
package com.quarirel.tv.data.dto

data class LoginResponse(
    val user: UserResponse,
    val tokens: TokenResponse,
)
