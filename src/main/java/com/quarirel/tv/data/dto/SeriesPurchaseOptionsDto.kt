/*
 * Holds the decoded JSON that describes how a series can be bought or played: rental terms,
 * entitlement flags, currency, per-quality options, a price map and offers at series, season and
 * episode level. Gson matches each field to the key named in its SerializedName or to one of the
 * listed alternate keys. Fields without a SerializedName, such as owned and currency, match their
 * property name.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so readers must handle null even for the lists that default to
 * emptyList(). Quality options can arrive in availableQualities, qualities or options, which all
 * hold the same element type. Rental length comes both as the rentalDuration string and as a
 * value-and-unit pair.
 */
data class SeriesPurchaseOptionsDto(
    @SerializedName("series_id") val seriesId: String?,
    @SerializedName("monetization_mode") val monetizationMode: String?,
    @SerializedName("purchase_type") val purchaseType: String?,
    @SerializedName("playback_starts") val playbackStarts: String?,
    @SerializedName("rental_duration") val rentalDuration: String?,
    @SerializedName("rental_duration_value") val rentalDurationValue: Int?,
    @SerializedName("rental_duration_unit") val rentalDurationUnit: String?,
    @SerializedName("offline_download_allowed") val offlineDownloadAllowed: Boolean?,
    @SerializedName("playback_authorized") val playbackAuthorized: Boolean?,
    @SerializedName("can_play") val canPlay: Boolean?,
    val owned: Boolean?,
    @SerializedName("has_entitlement") val hasEntitlement: Boolean?,
    val currency: String?,
    @SerializedName(value = "available_qualities", alternate = ["available_resolutions"])
    val availableQualities: List<SeriesQualityPurchaseOptionDto>? = emptyList(),
    val qualities: List<SeriesQualityPurchaseOptionDto>? = emptyList(),
    val options: List<SeriesQualityPurchaseOptionDto>? = emptyList(),
    val prices: Map<String, Long>? = null,
    @SerializedName(
        value = "subscription_plans",
        alternate = ["subscriptions", "plans"]
    ) val subscriptionPlans: List<CommercialOptionDto>? = emptyList(),
    @SerializedName(
        value = "series_options",
        alternate = ["series_purchase_options", "series_prices"]
    ) val seriesOptions: List<CommercialOptionDto>? = emptyList(),
    @SerializedName(
        value = "season_options",
        alternate = ["season_purchase_options", "season_prices"]
    ) val seasonOptions: List<SeasonCommercialOptionsDto>? = emptyList(),
    @SerializedName(
        value = "episode_options",
        alternate = ["episode_purchase_options", "episode_prices"]
    ) val episodeOptions: List<EpisodeCommercialOptionsDto>? = emptyList()
)
