/*
 * Builds DeviceMetadata for this TV install. A random identifier kept in private SharedPreferences
 * lets later metadata() calls reuse the same clientDeviceId, and the model and OS release are read
 * from Build.
 */
package com.quarirel.tv.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.util.UUID

class DeviceIdentityProvider(context: Context) {
    private val preferences: SharedPreferences = context.applicationContext
        .getSharedPreferences(StoreName, Context.MODE_PRIVATE)

    fun metadata(): DeviceMetadata {
        val installationId = preferences.getString(ClientDeviceId, null).orEmpty()
        // A missing or blank stored value creates a new UUID, which apply saves asynchronously
        // before it is returned.
        val clientDeviceId = installationId.ifBlank {
            UUID.randomUUID().toString().also {
                preferences.edit().putString(ClientDeviceId, it).apply()
            }
        }
        val manufacturer = Build.MANUFACTURER.orEmpty().trim()
        val model = Build.MODEL.orEmpty().trim()
        // Joins the non-blank parts with one space: "Acme" plus blank gives "Acme", and two blanks
        // give "Android TV".
        val deviceModel = listOf(manufacturer, model)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .ifBlank { "Android TV" }

        return DeviceMetadata(
            clientDeviceId = clientDeviceId,
            deviceName = deviceModel,
            deviceType = "tv",
            platform = "tv",
            deviceModel = deviceModel,
            appVersion = "2.0.0",
            platformVersion = Build.VERSION.RELEASE.orEmpty()
        )
    }

    private companion object {
        const val StoreName = "quarirel_tv_device"
        const val ClientDeviceId = "client_device_id"
    }
}
