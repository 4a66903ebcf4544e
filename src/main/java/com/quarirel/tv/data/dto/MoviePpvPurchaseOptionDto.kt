/*
 * Maps one purchasable pay-per-view choice from JSON.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Price is a Long count of minor currency units. A recommendation can arrive under either
 * recommended or is_recommended; both are nullable and unset by default.
 */
data class MoviePpvPurchaseOptionDto(
    @SerializedName("access_type") val accessType: String,
    val quality: String,
    @SerializedName("price_amount_minor") val priceAmountMinor: Long,
    val currency: String,
    val title: String? = null,
    val description: String? = null,
    val recommended: Boolean? = null,
    @SerializedName("is_recommended") val isRecommended: Boolean? = null,
)
