package com.quarirel.tv.feature.player

import com.google.gson.JsonParser

private const val PlayerLogTag = "QuarirelPlayer"
private const val DefaultPlayerErrorTitle = "Unable to play this title"
private const val DefaultPlayerError = "Unable to start playback. Please try again."
private const val ProgressSaveIntervalMillis = 15_000L

/**
 * Only snapshots with a known duration and a non-negative position qualify. A zero position counts
 * only when the title is marked completed.
 */
internal fun PlaybackSnapshot.isValidForSave(): Boolean {
    if (durationSeconds <= 0) return false
    if (positionSeconds < 0) return false
    return completed || positionSeconds > 0
}

fun Throwable.toPlayerErrorPresentation(): PlayerErrorPresentation {
    val raw = message.orEmpty()
    // Reads the message as JSON shaped like {"error":{"code":...}}. Non-JSON text, a non-object
    // root or a missing code all yield null, which falls through to the default text. Trimming and
    // lowercasing let " Not_Found" match "not_found".
    val code = runCatching {
        JsonParser.parseString(raw)
            .asJsonObject
            .getAsJsonObject("error")
            ?.get("code")
            ?.asString
    }.getOrNull()?.trim()?.lowercase()

    // Several server codes share one presentation. Any unlisted code gets the generic title and
    // message.
    return when (code) {
        "subscription_required", "subscription_expired" -> PlayerErrorPresentation(
            title = "Subscription required",
            message = "Your current subscription does not include this title. Update your plan in the mobile app, then try again.",
        )

        "purchase_required", "ppv_purchase_required" -> PlayerErrorPresentation(
            title = "Purchase required",
            message = "Purchase this title in the mobile app, then return here and try again.",
        )

        "rental_expired", "ppv_rental_expired" -> PlayerErrorPresentation(
            title = "Rental expired",
            message = "Your rental period has ended. Rent this title again in the mobile app to continue.",
        )

        "device_limit_reached", "maximum_device_limit_reached" -> PlayerErrorPresentation(
            title = "Device limit reached",
            message = "Manage your linked devices in the mobile app, then try again.",
        )

        "content_unavailable", "not_found" -> PlayerErrorPresentation(
            title = "Content unavailable",
            message = "This title is not currently available. Please choose another title.",
        )

        "not_entitled", "entitlement_required", "playback_not_authorized" -> PlayerErrorPresentation(
            title = "Playback unavailable",
            message = "Your account does not currently have access to this title.",
        )

        "geo_restricted", "region_restricted" -> PlayerErrorPresentation(
            title = "Unavailable in your region",
            message = "This title is not currently available in your location.",
        )

        else -> PlayerErrorPresentation(
            title = DefaultPlayerErrorTitle,
            message = DefaultPlayerError,
        )
    }
}
