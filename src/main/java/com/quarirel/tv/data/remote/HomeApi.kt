/*
 * Declares the homepage and continue-watching endpoints; the homepage call sends a platform query
 * that is "tv" unless callers pass another value.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.ContinueWatchingDto
import com.quarirel.tv.data.dto.HomeDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    @GET("api/v1/customer/homepage")
    suspend fun homepage(
        @Query("platform") platform: String = "tv",
    ): Response<ApiEnvelope<HomeDto>>

    @GET("api/v1/me/continue-watching")
    suspend fun continueWatching(): Response<ApiEnvelope<List<ContinueWatchingDto>>>
}
