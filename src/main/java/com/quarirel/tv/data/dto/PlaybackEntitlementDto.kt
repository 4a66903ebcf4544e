/*
 * Holds Gson-parsed playback entitlement fields; each is nullable, so keys absent from the JSON
 * read as null.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PlaybackEntitlementDto(
    val type: String?,
    @SerializedName("access_type") val accessType: String?,
    @SerializedName("maximum_quality") val maximumQuality: String?,
    @SerializedName("valid_until") val validUntil: String?
)
