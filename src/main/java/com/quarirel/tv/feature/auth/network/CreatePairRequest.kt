/*
 * Body sent to start a pairing, which Gson writes with the snake_case keys device_name,
 * device_model and app_version and with platform unchanged.
 */
package com.quarirel.tv.feature.auth.network

import com.google.gson.annotations.SerializedName

data class CreatePairRequest(
    val platform: String,
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("app_version")
    val appVersion: String,
)
