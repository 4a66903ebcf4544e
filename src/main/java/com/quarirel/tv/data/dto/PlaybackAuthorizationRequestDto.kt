/*
 * Gson request body with country_id and platform, which defaults to tv.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PlaybackAuthorizationRequestDto(
    @SerializedName("country_id") val countryId: String = "",
    val platform: String = "tv"
)
