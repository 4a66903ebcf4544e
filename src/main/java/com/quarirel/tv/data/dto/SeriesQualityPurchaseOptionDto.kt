/*
 * Holds one quality tier that a series can be bought in, as Gson parses it from JSON, with
 * snake_case keys mapped by SerializedName.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Price arrives in three nullable fields and the recommendation in two; this class picks none of
 * them, so callers must choose.
 */
data class SeriesQualityPurchaseOptionDto(
    val quality: String,
    @SerializedName("price_amount_minor") val priceAmountMinor: Long?,
    @SerializedName("amount_minor") val amountMinor: Long?,
    val price: Long?,
    val currency: String?,
    val recommended: Boolean? = null,
    @SerializedName("is_recommended") val isRecommended: Boolean? = null,
    @SerializedName("display_order") val displayOrder: Int? = null,
    @SerializedName("purchase_type") val purchaseType: String? = null,
    @SerializedName("offline_download_allowed") val offlineDownloadAllowed: Boolean? = null
)
