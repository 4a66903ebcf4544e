/*
 * Builds a movie's detail content from three remote calls: the movie itself, its pay-per-view
 * options and related movies. MovieMapper then combines them into one domain object.
 */
package com.quarirel.tv.data.repository

import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.mapper.MovieMapper
import com.quarirel.tv.data.remote.MovieRemoteDataSource
import com.quarirel.tv.domain.model.MovieDetailsContent

class MovieRepository(
    private val remoteDataSource: MovieRemoteDataSource = MovieRemoteDataSource()
) {
    suspend fun loadMovie(movieId: String): MovieDetailsContent {
        // Only this call can fail the whole load, because its exception propagates to the caller.
        val movie = remoteDataSource.loadMovie(movieId)
        // A failure here or in the related-movies call is swallowed, so the movie still loads. In
        // that case ppv is null and related is an empty HomeDto.
        val ppv = runCatching { remoteDataSource.loadPpvOptions(movieId) }.getOrNull()
        val related = runCatching { remoteDataSource.loadRelatedMovies() }.getOrElse {
            HomeDto(null, null, emptyList())
        }

        return MovieMapper.map(
            details = movie,
            relatedSource = related,
            ppvOptions = ppv
        )
    }
}
