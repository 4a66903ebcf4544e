/*
 * Carries one option's attributes as an immutable value; every property is nullable with no
 * default, so callers must pass each one, even as null.
 */
package com.quarirel.tv.domain.model

/**
 * As a data class, equality and hashCode use every property, so two options sharing an id but
 * differing in price are unequal.
 */
data class CommercialOption(
    val id: String?,
    val title: String?,
    val name: String?,
    val label: String?,
    val description: String?,
    val planName: String?,
    val purchaseType: String?,
    val accessType: String?,
    val optionType: String?,
    val quality: String?,
    val priceAmountMinor: Long?,
    val amountMinor: Long?,
    val totalAmountMinor: Long?,
    val price: Long?,
    val currency: String?,
    val included: Boolean?,
    val owned: Boolean?,
    val hasEntitlement: Boolean?,
    val playbackAuthorized: Boolean?,
    val canPlay: Boolean?,
    val recommended: Boolean?,
    val displayOrder: Int?,
    val rentalDuration: String?,
    val rentalDurationValue: Int?,
    val rentalDurationUnit: String?
)
