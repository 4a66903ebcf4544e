/*
 * Holds purchase terms for one quality tier; only quality is required, and every price, ordering
 * and flag field may be null.
 */
package com.quarirel.tv.domain.model

data class SeriesQualityPurchaseOption(
    val quality: String,
    val priceAmountMinor: Long?,
    val amountMinor: Long?,
    val price: Long?,
    val currency: String?,
    val recommended: Boolean?,
    val displayOrder: Int?,
    val purchaseType: String?,
    val offlineDownloadAllowed: Boolean?,
)
