/*
 * Describes one artwork asset; SerializedName maps its snake_case JSON keys, and width, height and
 * role map by their own names.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, since Gson leaves any missing key as null.
 */
data class ArtworkDto(
    @SerializedName("media_asset_id") val mediaAssetId: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("delivery_url") val deliveryUrl: String?,
    val width: Int?,
    val height: Int?,
    val role: String?,
    @SerializedName("device_target") val deviceTarget: String?,
)
