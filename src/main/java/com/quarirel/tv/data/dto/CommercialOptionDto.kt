/*
 * Holds one commercial option read from JSON by Gson. @SerializedName maps the snake_case keys
 * onto camelCase properties, and unannotated properties match their JSON key by the same name.
 * Each key is kept as its own property, and nothing here merges related keys such as the four
 * amount fields, so callers choose among them.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the payload stays null
 * instead of failing. Because all parameters have defaults, Kotlin also emits a no-argument
 * constructor.
 */
data class CommercialOptionDto(
    val id: String? = null,
    val title: String? = null,
    val name: String? = null,
    val label: String? = null,
    val description: String? = null,
    @SerializedName("plan_name")
    val planName: String? = null,
    @SerializedName("purchase_type")
    val purchaseType: String? = null,
    @SerializedName("access_type")
    val accessType: String? = null,
    @SerializedName("option_type")
    val optionType: String? = null,
    val quality: String? = null,
    @SerializedName("price_amount_minor")
    val priceAmountMinor: Long? = null,
    @SerializedName("amount_minor")
    val amountMinor: Long? = null,
    @SerializedName("total_amount_minor")
    val totalAmountMinor: Long? = null,
    val price: Long? = null,
    val currency: String? = null,
    val included: Boolean? = null,
    val owned: Boolean? = null,
    @SerializedName("has_entitlement")
    val hasEntitlement: Boolean? = null,
    @SerializedName("playback_authorized")
    val playbackAuthorized: Boolean? = null,
    @SerializedName("can_play")
    val canPlay: Boolean? = null,
    val recommended: Boolean? = null,
    @SerializedName("is_recommended")
    val isRecommended: Boolean? = null,
    @SerializedName("display_order")
    val displayOrder: Int? = null,
    @SerializedName("rental_duration")
    val rentalDuration: String? = null,
    @SerializedName("rental_duration_value")
    val rentalDurationValue: Int? = null,
    @SerializedName("rental_duration_unit")
    val rentalDurationUnit: String? = null
)
