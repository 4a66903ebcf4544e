/*
 * Runs a text search by fetching movie results and the homepage concurrently, then passes both
 * with the trimmed query to SearchMapper.
 */
package com.quarirel.tv.data.repository

import com.quarirel.tv.data.mapper.SearchMapper
import com.quarirel.tv.data.remote.SearchRemoteDataSource
import com.quarirel.tv.domain.model.SearchContent
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class SearchRepository(
    private val remoteDataSource: SearchRemoteDataSource = SearchRemoteDataSource()
) {
    suspend fun search(query: String): SearchContent {
        val trimmedQuery = query.trim()
        // Empty or whitespace-only queries skip the network entirely and return empty content.
        if (trimmedQuery.isBlank()) return SearchContent(emptyList(), emptyList())

        // If either request throws, coroutineScope cancels the other one and rethrows the failure
        // to the caller.
        return coroutineScope {
            val movies = async { remoteDataSource.searchMovies(trimmedQuery) }
            val homepage = async { remoteDataSource.homepage() }

            SearchMapper.map(trimmedQuery, movies.await(), homepage.await())
        }
    }
}
