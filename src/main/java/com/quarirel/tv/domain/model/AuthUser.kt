/*
 * Describes a user; email and status may be null, and phoneNumber defaults to null.
 */
package com.quarirel.tv.domain.model

data class AuthUser(
    val id: String,
    val displayName: String,
    val email: String?,
    val status: String?,
    val phoneNumber: String? = null
)
