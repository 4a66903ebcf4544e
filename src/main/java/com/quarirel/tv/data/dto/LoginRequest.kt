/*
 * Carries the credentials and device description sent to log in; Gson writes most properties under
 * snake_case keys.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only clientType and rememberMe have defaults, so callers must supply every other value,
 * including all device and version fields.
 */
data class LoginRequest(
    val identifier: String,
    val password: String,
    @SerializedName("device_name") val deviceName: String,
    @SerializedName("client_type") val clientType: String = "customer_mobile",
    @SerializedName("remember_me") val rememberMe: Boolean = true,
    @SerializedName("client_device_id") val clientDeviceId: String,
    @SerializedName("device_type") val deviceType: String,
    val platform: String,
    @SerializedName("device_model") val deviceModel: String,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("platform_version") val platformVersion: String
)
