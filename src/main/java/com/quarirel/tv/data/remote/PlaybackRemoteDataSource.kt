/*
 * Wraps the PlaybackApi calls that authorize movie, episode and live-event playback and that read
 * or save movie and episode progress. Each method passes its id, plus the request body for saves,
 * to the matching endpoint and hands the Response to requireData, returning the typed DTO. The
 * only state is the api instance, so calls need no set order.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.LivePlaybackAuthorizationDto
import com.quarirel.tv.data.dto.PlaybackAuthorizationDto
import com.quarirel.tv.data.dto.PlaybackProgressRequestDto
import com.quarirel.tv.data.dto.PlaybackProgressResponseDto

/**
 * The api parameter defaults to a client built by ApiClient for a fixed base address, and another
 * PlaybackApi, such as a test fake, can be passed instead.
 */
class PlaybackRemoteDataSource(
    private val api: PlaybackApi = ApiClient.create("https://api.tvservice.example/").create(PlaybackApi::class.java),
) {
    suspend fun authorizeMovie(movieId: String): PlaybackAuthorizationDto = api.authorizeMoviePlayback(movieId).requireData()

    suspend fun authorizeEpisode(episodeId: String): PlaybackAuthorizationDto = api.authorizeEpisodePlayback(episodeId).requireData()

    suspend fun authorizeLiveEvent(eventId: String): LivePlaybackAuthorizationDto = api.authorizeLiveEventPlayback(eventId).requireData()

    suspend fun movieProgress(movieId: String): PlaybackProgressResponseDto = api.moviePlaybackProgress(movieId).requireData()

    suspend fun saveMovieProgress(movieId: String, request: PlaybackProgressRequestDto): PlaybackProgressResponseDto =
        api.saveMoviePlaybackProgress(movieId, request).requireData()

    suspend fun episodeProgress(episodeId: String): PlaybackProgressResponseDto = api.episodePlaybackProgress(episodeId).requireData()

    suspend fun saveEpisodeProgress(episodeId: String, request: PlaybackProgressRequestDto): PlaybackProgressResponseDto =
        api.saveEpisodePlaybackProgress(episodeId, request).requireData()
}
