/*
 * Declares Retrofit endpoints for one movie's details, its ppv options and the homepage, each
 * returning the raw Response around an ApiEnvelope for the caller to unwrap.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.MovieDetailsDto
import com.quarirel.tv.data.dto.MoviePpvOptionsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MovieApi {
    @GET("api/v1/customer/movies/{movieId}")
    suspend fun movieDetails(
        @Path("movieId") movieId: String,
        @Query("platform") platform: String = "tv",
    ): Response<ApiEnvelope<MovieDetailsDto>>

    /**
     * Unlike movieDetails and homepage, this endpoint sends no platform query parameter.
     */
    @GET("api/v1/customer/movies/{movieId}/ppv-options")
    suspend fun ppvOptions(
        @Path("movieId") movieId: String,
    ): Response<ApiEnvelope<MoviePpvOptionsDto>>

    @GET("api/v1/customer/homepage")
    suspend fun homepage(
        @Query("platform") platform: String = "tv",
    ): Response<ApiEnvelope<HomeDto>>
}
