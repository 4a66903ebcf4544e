package com.quarirel.tv.feature.commercial

import com.quarirel.tv.domain.model.CustomerAction
import com.quarirel.tv.domain.model.MovieCommercialOptions
import com.quarirel.tv.domain.model.SeriesCommercialOptions

object CommercialCtaResolver {
    fun resolveMovie(
        customerAction: CustomerAction,
        commercialOptions: MovieCommercialOptions,
        canResume: Boolean = false,
        progressPercent: Int? = null
    ): CommercialCta {
        // Resume outranks every other state. Null progress counts as 0, so canResume alone is not
        // enough.
        if (canResume && (progressPercent ?: 0) > 0) return CommercialCta.Resume
        // The first match wins. A "rent" state without ppvOptions falls through to the later
        // checks.
        return when {
            customerAction.state.matchesCommercialState("watch") -> CommercialCta.WatchNow
            customerAction.state.matchesCommercialState("free") -> CommercialCta.WatchFree
            customerAction.indicatesExpiredRental() -> CommercialCta.RentAgain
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
        // Either the caller's flag or the options flag authorizes Play.
        if (playbackAuthorized || commercialOptions?.playbackAuthorized == true) return CommercialCta.Play
        if (
            commercialOptions?.canPlay == true ||
            commercialOptions?.hasEntitlement == true ||
            commercialOptions?.owned == true
        ) {
            return CommercialCta.WatchNow
        }
        // The options may be null here. The helper extensions take a nullable receiver.
        return when {
            commercialOptions.indicatesFreeContent() -> CommercialCta.WatchFree
            commercialOptions.indicatesExpiredRental() -> CommercialCta.RentAgain
            commercialOptions.hasPurchasableSeriesOption() -> CommercialCta.RentSeries
            commercialOptions?.monetizationMode.matchesCommercialState("subscription") -> CommercialCta.Subscribe
            else -> CommercialCta.NotAvailable
        }
    }
}
