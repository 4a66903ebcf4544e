/*
 * Gson model of a create-pairing reply: annotated fields read the snake_case key or its camelCase
 * alternate, qrData also reads qr_url or qrUrl, and any absent key stays null.
 */
package com.quarirel.tv.feature.auth.model

import com.google.gson.annotations.SerializedName

data class CreatePairResponse(
    @SerializedName(value = "pair_id", alternate = ["pairId"])
    val pairId: String?,
    @SerializedName(value = "pair_code", alternate = ["pairCode"])
    val pairCode: String?,
    @SerializedName(value = "qr_data", alternate = ["qrData", "qr_url", "qrUrl"])
    val qrData: String?,
    val status: String?,
    val platform: String?,
    @SerializedName(value = "expires_at", alternate = ["expiresAt"])
    val expiresAt: String?,
)
