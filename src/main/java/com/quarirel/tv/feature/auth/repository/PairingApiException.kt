/*
 * Carries a pairing failure's error code, message and HTTP status as an IOException, and tells
 * whether it is a device-limit rejection.
 */
package com.quarirel.tv.feature.auth.repository

import java.io.IOException

class PairingApiException(
    val code: String?,
    override val message: String,
    val httpStatus: Int,
) : IOException(message) {
    fun isDeviceLimit(): Boolean {
        // Lowercasing lets "Device_Limit_Reached" match; the message test still works when code is
        // null.
        val normalizedCode = code?.lowercase()
        return normalizedCode != null && normalizedCode in DeviceLimitCodes ||
            message.contains(DeviceLimitMessageNeedle, ignoreCase = true)
    }

    private companion object {
        const val DeviceLimitMessageNeedle = "maximum active device limit"
        val DeviceLimitCodes = setOf(
            "conflict",
            "device_limit_reached",
            "max_devices_reached",
        )
    }
}
