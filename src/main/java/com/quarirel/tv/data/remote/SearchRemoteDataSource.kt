/*
 * Builds its own SearchApi from ApiClient on construction and offers movie search and the
 * homepage, each turned from a Response into its DTO by requireData.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.CustomerMovieCatalogDto
import com.quarirel.tv.data.dto.HomeDto

class SearchRemoteDataSource {
    private val api: SearchApi = ApiClient.create("https://api.tvservice.example/").create(SearchApi::class.java)

    suspend fun searchMovies(query: String): CustomerMovieCatalogDto = api.searchMovies(search = query).requireData()

    suspend fun homepage(): HomeDto = api.homepage().requireData()
}
