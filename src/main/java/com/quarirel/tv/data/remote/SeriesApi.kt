/*
 * Declares Retrofit endpoints for series details, the homepage and a series' purchase options,
 * each returning a Response that wraps an ApiEnvelope.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.SeriesDetailsDto
import com.quarirel.tv.data.dto.SeriesPurchaseOptionsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SeriesApi {
    /**
     * The seriesId fills the path segment, and platform defaults to tv.
     */
    @GET("api/v1/customer/series/{seriesId}")
    suspend fun seriesDetails(@Path("seriesId") seriesId: String, @Query("platform") platform: String = "tv"): Response<ApiEnvelope<SeriesDetailsDto>>

    @GET("api/v1/customer/homepage")
    suspend fun homepage(@Query("platform") platform: String = "tv"): Response<ApiEnvelope<HomeDto>>

    /**
     * Unlike the other two endpoints here, this one sends no platform query parameter.
     */
    @GET("api/v1/customer/series/{seriesId}/purchase-options")
    suspend fun seriesPurchaseOptions(@Path("seriesId") seriesId: String): Response<ApiEnvelope<SeriesPurchaseOptionsDto>>
}
