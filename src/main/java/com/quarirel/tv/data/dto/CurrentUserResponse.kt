/*
 * Binds the current-user JSON response, mapping snake_case keys through SerializedName while id,
 * email and status match by property name.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Phone number, country code and email are nullable, and both timestamps stay raw strings without
 * parsing.
 */
data class CurrentUserResponse(
    val id: String,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("phone_number") val phoneNumber: String?,
    @SerializedName("country_code") val countryCode: String?,
    val email: String?,
    val status: String,
    @SerializedName("phone_verified") val phoneVerified: Boolean,
    @SerializedName("email_verified") val emailVerified: Boolean,
    @SerializedName("assigned_roles") val assignedRoles: List<String>,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
)
