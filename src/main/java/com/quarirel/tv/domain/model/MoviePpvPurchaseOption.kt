/*
 * One purchasable variant, set by access type, quality, a Long price amount and a currency string;
 * its title, description and recommended flag may each be null.
 */
package com.quarirel.tv.domain.model

data class MoviePpvPurchaseOption(
    val accessType: String,
    val quality: String,
    val priceAmountMinor: Long,
    val currency: String,
    val title: String?,
    val description: String?,
    val recommended: Boolean?
)
