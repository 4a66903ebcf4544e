package com.quarirel.tv.feature.commercial

import com.quarirel.tv.domain.model.CommercialOption
import com.quarirel.tv.domain.model.CustomerAction
import com.quarirel.tv.domain.model.MovieCommercialOptions
import com.quarirel.tv.domain.model.MoviePpvOptions
import com.quarirel.tv.domain.model.SeriesCommercialOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommercialCtaResolverTest {
    private val ppv = MovieCommercialOptions(MoviePpvOptions("m", 48, "hours", emptyList()))
    private val noPpv = MovieCommercialOptions(null)

    private fun movie(state: String, options: MovieCommercialOptions = ppv, reason: String? = null) =
        CommercialCtaResolver.resolveMovie(CustomerAction(state, reason, ""), options)

    private fun option(price: Long? = null, included: Boolean? = null) = CommercialOption(
        null, null, null, null, null, null, null, null, null, null, price, null, null, null, null,
        included, null, null, null, null, null, null, null, null, null,
    )

    private fun series(
        mode: String? = null,
        purchaseType: String? = null,
        canPlay: Boolean? = null,
        seriesOptions: List<CommercialOption> = emptyList(),
        authorized: Boolean = false,
        progress: Int? = null,
    ) = CommercialCtaResolver.resolveSeries(
        SeriesCommercialOptions(
            null, mode, purchaseType, null, null, null, null, null, null, canPlay, null, null, null,
            emptyList(), emptyList(), emptyList(), null, emptyList(), seriesOptions, emptyList(), emptyList(),
        ),
        canResume = progress != null,
        progressPercent = progress,
        playbackAuthorized = authorized,
    )

    @Test
    fun movieWatchFreeAndResumePlay() {
        assertEquals(CommercialCta.WatchNow, movie("watch"))
        assertEquals(CommercialCta.WatchFree, movie(" Free "))
        assertEquals(CommercialCta.Resume, CommercialCtaResolver.resolveMovie(CustomerAction("rent", null, ""), ppv, true, 40))
        // canResume without progress does not resume.
        assertEquals(CommercialCta.WatchNow, CommercialCtaResolver.resolveMovie(CustomerAction("watch", null, ""), ppv, true, 0))
    }

    @Test
    fun movieRentNeedsPpvOptionsAndExpiredRentalsRentAgain() {
        assertEquals(CommercialCtaAction.RentMovie, movie("rent").action)
        assertEquals(CommercialCta.NotAvailable, movie("rent", noPpv))
        assertEquals(CommercialCta.RentAgain, movie("Rental-Expired", noPpv))
        assertEquals(CommercialCta.RentAgain, movie("locked", reason = "rent again"))
    }

    @Test
    fun movieSubscribeNotifyMeAndUnknownStates() {
        assertEquals(CommercialCta.Subscribe, movie("subscribe"))
        assertFalse(movie("coming later").enabled)
        assertEquals(CommercialCta.NotifyMe, movie("coming_later"))
        assertEquals(CommercialCta.NotAvailable, movie("purchase_required"))
        assertFalse(movie("purchase_required").enabled)
    }

    @Test
    fun seriesResumePlayAndEntitledWatch() {
        assertEquals(CommercialCta.Resume, series(authorized = true, progress = 10))
        assertEquals(CommercialCta.Play, series(authorized = true, progress = 0))
        assertEquals(CommercialCta.WatchNow, series(canPlay = true, mode = "subscription"))
    }

    @Test
    fun seriesFreeRentAgainAndRent() {
        assertEquals(CommercialCta.WatchFree, series(mode = "FREE"))
        assertEquals(CommercialCta.WatchFree, series(seriesOptions = listOf(option(included = true))))
        assertEquals(CommercialCta.RentAgain, series(purchaseType = "rent-again", seriesOptions = listOf(option(price = 0))))
        assertEquals(CommercialCta.RentSeries, series(seriesOptions = listOf(option(price = 0))))
    }

    @Test
    fun seriesSubscriptionOrNothing() {
        assertEquals(CommercialCta.Subscribe, series(mode = "subscription"))
        assertEquals(CommercialCta.NotAvailable, series())
        assertEquals(CommercialCta.NotAvailable, CommercialCtaResolver.resolveSeries(null, false, null, false))
    }
}
