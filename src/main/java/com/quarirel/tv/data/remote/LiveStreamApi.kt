/*
 * Declares the Retrofit endpoints for listing live events and fetching one event's details; each
 * call suspends and returns the raw Response wrapping an ApiEnvelope, leaving the unwrapping to
 * the caller.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.LiveEventDetailsDto
import com.quarirel.tv.data.dto.LiveEventsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LiveStreamApi {
    /**
     * Retrofit drops a null category or status from the query string, while the empty default
     * search is still sent as an empty parameter.
     */
    @GET("api/v1/customer/live-events")
    suspend fun liveEvents(
        @Query("platform") platform: String = "tv",
        @Query("search") search: String = "",
        @Query("category") category: String? = null,
        @Query("status") status: String? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
    ): Response<ApiEnvelope<LiveEventsDto>>

    @GET("api/v1/customer/live-events/{eventId}")
    suspend fun liveEventDetails(
        @Path("eventId") eventId: String,
        @Query("platform") platform: String = "tv",
    ): Response<ApiEnvelope<LiveEventDetailsDto>>
}
