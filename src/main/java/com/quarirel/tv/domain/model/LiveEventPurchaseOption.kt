/*
 * Describes one purchasable plan listed in a live event's purchaseOptions, with price, currency,
 * quality, duration and badges, as an immutable value.
 */
package com.quarirel.tv.domain.model

data class LiveEventPurchaseOption(
    val optionKey: String,
    val planName: String,
    val accessType: String,
    val quality: String,
    val qualityLabel: String,
    val priceAmountMinor: Long,
    val currency: String,
    val duration: String,
    val description: String,
    val badges: List<String>,
)
