/*
 * Turns MovieApi calls into DTOs by passing each Response through requireData; when no api is
 * given, each instance builds its own MovieApi from ApiClient.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.MovieDetailsDto
import com.quarirel.tv.data.dto.MoviePpvOptionsDto

class MovieRemoteDataSource(
    private val api: MovieApi = ApiClient.create("https://api.video-service.example/").create(MovieApi::class.java),
) {
    suspend fun loadMovie(movieId: String): MovieDetailsDto = api.movieDetails(movieId = movieId).requireData()

    suspend fun loadPpvOptions(movieId: String): MoviePpvOptionsDto = api.ppvOptions(movieId = movieId).requireData()

    /**
     * Takes no movie id and returns the full HomeDto from the homepage endpoint.
     */
    suspend fun loadRelatedMovies(): HomeDto = api.homepage().requireData()
}
