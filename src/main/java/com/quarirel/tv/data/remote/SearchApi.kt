/*
 * Declares Retrofit endpoints for customer movie search and the homepage, each returning the raw
 * Response around an ApiEnvelope for the caller to unwrap.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.CustomerMovieCatalogDto
import com.quarirel.tv.data.dto.HomeDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {
    /**
     * Only search lacks a default, so passing just a query asks for page 1 of 24 tv results,
     * newest first in descending order.
     */
    @GET("api/v1/customer/movies")
    suspend fun searchMovies(
        @Query("platform") platform: String = "tv",
        @Query("search") search: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 24,
        @Query("sort") sort: String = "newest",
        @Query("order") order: String = "desc",
    ): Response<ApiEnvelope<CustomerMovieCatalogDto>>

    @GET("api/v1/customer/homepage")
    suspend fun homepage(@Query("platform") platform: String = "tv"): Response<ApiEnvelope<HomeDto>>
}
