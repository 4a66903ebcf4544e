/*
 * Table-style unit tests for CommercialCtaResolver. Each case maps a movie's customer action, or a
 * series' commercial options, plus watch progress to the call-to-action button. The helpers fill
 * the long positional constructors with nulls and empty lists, so each case sets only the fields
 * it is about. A non-null progress is passed as the "has progress" flag together with its value.
 */
package com.quarirel.tv.feature.commercial

import com.quarirel.tv.domain.model.CommercialOption
import com.quarirel.tv.domain.model.CustomerAction
import com.quarirel.tv.domain.model.MovieCommercialOptions
import com.quarirel.tv.domain.model.MoviePpvOptions
import com.quarirel.tv.domain.model.SeriesCommercialOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommercialCtaResolverTest {
    /**
     * The default movie options carry PPV data; passing MovieCommercialOptions(null) instead
     * removes it.
     */
    private val ppv = MovieCommercialOptions(MoviePpvOptions("m", 48, "hours", emptyList()))

    /**
     * progress != null becomes the boolean argument, so progress = 0 still counts as having
     * progress.
     */
    private fun movie(state: String, options: MovieCommercialOptions = ppv, reason: String? = null, progress: Int? = null) =
        CommercialCtaResolver.resolveMovie(CustomerAction(state, reason, ""), options, progress != null, progress)

    /**
     * Only price and included are set; every other positional field is null.
     */
    private fun option(price: Long? = null, included: Boolean? = null) = CommercialOption(
        null, null, null, null, null, null, null, null, null, null, price, null, null, null, null,
        included, null, null, null, null, null, null, null, null, null,
    )

    private fun series(mode: String? = null, type: String? = null, canPlay: Boolean? = null, options: List<CommercialOption> = emptyList(), authorized: Boolean = false, progress: Int? = null) =
        CommercialCtaResolver.resolveSeries(
            SeriesCommercialOptions(
                null, mode, type, null, null, null, null, null, null, canPlay, null, null, null,
                emptyList(), emptyList(), emptyList(), null, emptyList(), options, emptyList(), emptyList(),
            ),
            progress != null, progress, authorized,
        )

    @Test
    fun moviePlaysWhenWatchFreeOrResumable() {
        assertEquals(CommercialCta.WatchNow, movie("watch"))
        // " Free " resolving to WatchFree shows that the state is matched regardless of
        // surrounding spaces and case.
        assertEquals(CommercialCta.WatchFree, movie(" Free "))
        // Positive progress turns even a rent state into Resume.
        assertEquals(CommercialCta.Resume, movie("rent", progress = 40))
        // Zero progress does not resume, so the state decides the button.
        assertEquals(CommercialCta.WatchNow, movie("watch", progress = 0))
    }

    @Test
    fun movieRentNeedsPpvOptionsAndExpiredRentalsRentAgain() {
        assertEquals(CommercialCtaAction.RentMovie, movie("rent").action)
        // A rent state without PPV options resolves to NotAvailable.
        assertEquals(CommercialCta.NotAvailable, movie("rent", MovieCommercialOptions(null)))
        assertEquals(CommercialCta.RentAgain, movie("Rental-Expired"))
        // The reason text alone can produce RentAgain when the state itself is unrelated.
        assertEquals(CommercialCta.RentAgain, movie("locked", reason = "rent again"))
    }

    @Test
    fun movieSubscribeNotifyMeAndUnknownStates() {
        assertEquals(CommercialCta.Subscribe, movie("subscribe"))
        assertEquals(CommercialCta.NotifyMe, movie("coming later"))
        assertEquals(CommercialCta.NotAvailable, movie("purchase_required"))
        // Both informational buttons are disabled.
        assertEquals(listOf(false, false), listOf(CommercialCta.NotifyMe.enabled, CommercialCta.NotAvailable.enabled))
    }

    @Test
    fun seriesResumePlayAndEntitledWatch() {
        // Authorized viewers get Resume when progress is 10 and Play when progress is 0.
        assertEquals(CommercialCta.Resume, series(authorized = true, progress = 10))
        assertEquals(CommercialCta.Play, series(authorized = true, progress = 0))
        // canPlay under a subscription mode gives WatchNow rather than Subscribe.
        assertEquals(CommercialCta.WatchNow, series(canPlay = true, mode = "subscription"))
    }

    @Test
    fun seriesFreeRentAgainAndRent() {
        assertEquals(CommercialCta.WatchFree, series(mode = "FREE"))
        assertEquals(CommercialCta.WatchFree, series(options = listOf(option(included = true))))
        // The rent-again type takes precedence over the priced option, which on its own gives
        // RentSeries in the next case.
        assertEquals(CommercialCta.RentAgain, series(type = "rent-again", options = listOf(option(price = 0))))
        assertEquals(CommercialCta.RentSeries, series(options = listOf(option(price = 0))))
    }

    @Test
    fun seriesSubscriptionOrNothing() {
        assertEquals(CommercialCta.Subscribe, series(mode = "subscription"))
        assertEquals(CommercialCta.NotAvailable, series())
        // Null options resolve to NotAvailable without throwing.
        assertEquals(CommercialCta.NotAvailable, CommercialCtaResolver.resolveSeries(null, false, null, false))
    }
}
