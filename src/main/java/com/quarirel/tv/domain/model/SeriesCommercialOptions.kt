/*
 * Groups a series' commercial fields (pricing, rental terms, playback and ownership flags) into
 * one immutable value, with nested option lists for series, season and episode offers.
 */
package com.quarirel.tv.domain.model

/**
 * Every scalar field and the prices map are nullable, so callers must handle absence, while all
 * seven lists are non-null; data-class equality compares those lists element by element.
 */
data class SeriesCommercialOptions(
    val seriesId: String?,
    val monetizationMode: String?,
    val purchaseType: String?,
    val playbackStarts: String?,
    val rentalDuration: String?,
    val rentalDurationValue: Int?,
    val rentalDurationUnit: String?,
    val offlineDownloadAllowed: Boolean?,
    val playbackAuthorized: Boolean?,
    val canPlay: Boolean?,
    val owned: Boolean?,
    val hasEntitlement: Boolean?,
    val currency: String?,
    val availableQualities: List<SeriesQualityPurchaseOption>,
    val qualities: List<SeriesQualityPurchaseOption>,
    val options: List<SeriesQualityPurchaseOption>,
    val prices: Map<String, Long>?,
    val subscriptionPlans: List<CommercialOption>,
    val seriesOptions: List<CommercialOption>,
    val seasonOptions: List<SeasonCommercialOptions>,
    val episodeOptions: List<EpisodeCommercialOptions>,
)
