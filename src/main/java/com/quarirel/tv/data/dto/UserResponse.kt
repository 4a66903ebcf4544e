/*
 * Carries a user profile from the server; display name, email-verified flag and role list are read
 * from snake_case keys.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class UserResponse(
    val id: String,
    val email: String?,
    @SerializedName("display_name") val displayName: String,
    val status: String?,
    @SerializedName("email_verified") val emailVerified: Boolean?,
    @SerializedName("role_identifiers") val roleIdentifiers: List<String>?,
)
