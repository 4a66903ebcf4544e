/*
 * Picks a call-to-action preset for a movie or a series. It checks resume first, then playback or
 * entitlement, then free, expired-rental, purchase and subscription signals, and falls back to
 * NotAvailable. Backend text states are normalized before comparison, so case, surrounding spaces,
 * dashes and inner spaces make no difference. The nullable extension helpers let the series path
 * run without options, where an absent field never matches.
 */
package com.quarirel.tv.feature.commercial

import com.quarirel.tv.domain.model.CommercialOption
import com.quarirel.tv.domain.model.CustomerAction
import com.quarirel.tv.domain.model.MovieCommercialOptions
import com.quarirel.tv.domain.model.SeriesCommercialOptions
import com.quarirel.tv.domain.model.SeriesQualityPurchaseOption

object CommercialCtaResolver {
    fun resolveMovie(
        customerAction: CustomerAction,
        commercialOptions: MovieCommercialOptions,
        canResume: Boolean = false,
        progressPercent: Int? = null
    ): CommercialCta {
        // Resume needs both the flag and positive progress, and a null progress counts as 0.
        if (canResume && (progressPercent ?: 0) > 0) return CommercialCta.Resume
        return when {
            customerAction.state.matchesCommercialState("watch") -> CommercialCta.WatchNow
            customerAction.state.matchesCommercialState("free") -> CommercialCta.WatchFree
            // A state of rent with a reason of rental_expired gives RentAgain, because this check
            // comes first.
            customerAction.indicatesExpiredRental() -> CommercialCta.RentAgain
            // Without ppvOptions a rent state matches nothing below and ends at NotAvailable.
            customerAction.state.matchesCommercialState("rent") && commercialOptions.ppvOptions != null -> CommercialCta.RentMovie
            customerAction.state.matchesCommercialState("subscribe") -> CommercialCta.Subscribe
            customerAction.state.matchesCommercialState("coming_later") -> CommercialCta.NotifyMe
            else -> CommercialCta.NotAvailable
        }
    }

    fun resolveSeries(
        commercialOptions: SeriesCommercialOptions?,
        canResume: Boolean,
        progressPercent: Int?,
        playbackAuthorized: Boolean
    ): CommercialCta {
        if (canResume && (progressPercent ?: 0) > 0) return CommercialCta.Resume
        // Either the caller's flag or the options' own flag is enough, and null options count as
        // not authorized.
        if (playbackAuthorized || commercialOptions?.playbackAuthorized == true) return CommercialCta.Play
        if (
            commercialOptions?.canPlay == true ||
            commercialOptions?.hasEntitlement == true ||
            commercialOptions?.owned == true
        ) {
            return CommercialCta.WatchNow
        }
        // With null options every check below is false, so the result is NotAvailable.
        return when {
            commercialOptions.indicatesFreeContent() -> CommercialCta.WatchFree
            commercialOptions.indicatesExpiredRental() -> CommercialCta.RentAgain
            commercialOptions.hasPurchasableSeriesOption() -> CommercialCta.RentSeries
            commercialOptions?.monetizationMode.matchesCommercialState("subscription") -> CommercialCta.Subscribe
            else -> CommercialCta.NotAvailable
        }
    }
}

private const val WatchState = "watch"

private const val RentState = "rent"

private const val RentAgainState = "rent_again"

private const val RentalExpiredState = "rental_expired"

private const val SubscribeState = "subscribe"

private const val SubscriptionMode = "subscription"

private const val FreeState = "free"

private const val ComingLaterState = "coming_later"

/**
 * True if any entry in any of the three lists has some price field, and a null list counts as
 * empty.
 */
internal fun SeriesCommercialOptions?.hasPurchasableSeriesOption(): Boolean =
    this?.seriesOptions.orEmpty().any { it.hasPrice() } ||
        this?.options.orEmpty().any { it.hasPrice() } ||
        this?.availableQualities.orEmpty().any { it.hasPrice() }

/**
 * An included series option with no price fields also counts as free, even when monetizationMode
 * says something else.
 */
internal fun SeriesCommercialOptions?.indicatesFreeContent(): Boolean =
    this?.monetizationMode.matchesCommercialState(FreeState) ||
        this?.seriesOptions.orEmpty().any {
            it.included == true && it.priceAmountMinor == null && it.amountMinor == null && it.price == null
        }

/**
 * Null fields are dropped first. For example, a purchaseType of "Rental-Expired" normalizes to
 * rental_expired and matches.
 */
internal fun SeriesCommercialOptions?.indicatesExpiredRental(): Boolean =
    listOfNotNull(
        this?.purchaseType,
        this?.monetizationMode,
    ).any {
        it.matchesCommercialState(RentalExpiredState) ||
            it.matchesCommercialState(RentAgainState)
    }

/**
 * The same test, run over the action's state and reason.
 */
internal fun CustomerAction.indicatesExpiredRental(): Boolean =
    listOfNotNull(
        state,
        reason,
    ).any {
        it.matchesCommercialState(RentalExpiredState) ||
            it.matchesCommercialState(RentAgainState)
    }

/**
 * Any one non-null price field is enough, so a zero amount still counts as priced.
 */
private fun CommercialOption.hasPrice(): Boolean =
    priceAmountMinor != null || amountMinor != null || totalAmountMinor != null || price != null

private fun SeriesQualityPurchaseOption.hasPrice(): Boolean =
    priceAmountMinor != null || amountMinor != null || price != null

/**
 * A null receiver normalizes to null and never matches. expected is compared unchanged, so it must
 * already be lowercase with underscores.
 */
internal fun String?.matchesCommercialState(expected: String): Boolean =
    normalizeCommercialToken() == expected

// Trims, lowercases and turns dashes and spaces into underscores.
private fun String?.normalizeCommercialToken(): String? =
    this
        ?.trim()
        ?.lowercase()
        ?.replace("-", "_")
        ?.replace(" ", "_")
