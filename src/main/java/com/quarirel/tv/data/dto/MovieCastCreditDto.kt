/*
 * Maps one cast credit from snake_case JSON keys through Gson's SerializedName; the character name
 * and profile image may be null.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class MovieCastCreditDto(
    @SerializedName("person_id")
    val personId: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("character_name")
    val characterName: String?,
    @SerializedName("profile_image_url")
    val profileImageUrl: String?
)
