/*
 * Declares the Retrofit calls behind playback: POST requests authorize an episode, movie or live
 * event, and GET and PUT pairs read and store watch progress for episodes and movies. Episodes and
 * movies share one authorization request and response type, and live events use their own pair.
 * Every call returns the raw Response around an ApiEnvelope.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.LivePlaybackAuthorizationDto
import com.quarirel.tv.data.dto.LivePlaybackAuthorizationRequestDto
import com.quarirel.tv.data.dto.PlaybackAuthorizationDto
import com.quarirel.tv.data.dto.PlaybackAuthorizationRequestDto
import com.quarirel.tv.data.dto.PlaybackProgressRequestDto
import com.quarirel.tv.data.dto.PlaybackProgressResponseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PlaybackApi {
    /**
     * The default body is a freshly constructed PlaybackAuthorizationRequestDto, so callers may
     * omit it; what gets sent then depends on that DTO's defaults.
     */
    @POST("api/v1/customer/episodes/{episodeId}/playback/authorize")
    suspend fun authorizeEpisodePlayback(
        @Path("episodeId") episodeId: String,
        @Body request: PlaybackAuthorizationRequestDto = PlaybackAuthorizationRequestDto(),
    ): Response<ApiEnvelope<PlaybackAuthorizationDto>>

    @POST("api/v1/customer/movies/{movieId}/playback/authorize")
    suspend fun authorizeMoviePlayback(
        @Path("movieId") movieId: String,
        @Body request: PlaybackAuthorizationRequestDto = PlaybackAuthorizationRequestDto(),
    ): Response<ApiEnvelope<PlaybackAuthorizationDto>>

    /**
     * Live authorization takes its own request DTO and returns LivePlaybackAuthorizationDto
     * instead of the types used for episodes and movies.
     */
    @POST("api/v1/customer/live-events/{eventId}/playback/authorize")
    suspend fun authorizeLiveEventPlayback(
        @Path("eventId") eventId: String,
        @Body request: LivePlaybackAuthorizationRequestDto = LivePlaybackAuthorizationRequestDto(),
    ): Response<ApiEnvelope<LivePlaybackAuthorizationDto>>

    /**
     * Progress calls sit under the me path rather than customer, and the GET and PUT for each item
     * use the same URL.
     */
    @GET("api/v1/me/playback/episodes/{episodeId}/progress")
    suspend fun episodePlaybackProgress(
        @Path("episodeId") episodeId: String,
    ): Response<ApiEnvelope<PlaybackProgressResponseDto>>

    @GET("api/v1/me/playback/movies/{movieId}/progress")
    suspend fun moviePlaybackProgress(
        @Path("movieId") movieId: String,
    ): Response<ApiEnvelope<PlaybackProgressResponseDto>>

    /**
     * The PUT requires an explicit body and returns the same PlaybackProgressResponseDto type as
     * the read.
     */
    @PUT("api/v1/me/playback/episodes/{episodeId}/progress")
    suspend fun saveEpisodePlaybackProgress(
        @Path("episodeId") episodeId: String,
        @Body request: PlaybackProgressRequestDto,
    ): Response<ApiEnvelope<PlaybackProgressResponseDto>>

    @PUT("api/v1/me/playback/movies/{movieId}/progress")
    suspend fun saveMoviePlaybackProgress(
        @Path("movieId") movieId: String,
        @Body request: PlaybackProgressRequestDto,
    ): Response<ApiEnvelope<PlaybackProgressResponseDto>>
}
