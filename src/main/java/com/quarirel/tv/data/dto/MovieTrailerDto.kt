/*
 * Carries one movie trailer parsed by Gson, mapping snake_case JSON keys onto camel-case
 * properties.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class MovieTrailerDto(
    @SerializedName("source_type") val sourceType: String,
    val url: String?,
    @SerializedName("external_id") val externalId: String?
)
