/*
 * Holds the identification and version fields for the client device, built by
 * DeviceIdentityProvider.
 */
package com.quarirel.tv.data.repository

data class DeviceMetadata(
    val clientDeviceId: String,
    val deviceName: String,
    val deviceType: String,
    val platform: String,
    val deviceModel: String,
    val appVersion: String,
    val platformVersion: String
)
