/*
 * Passes each HomeApi response through requireData to return the typed payload; the api defaults
 * to one built by ApiClient, and another HomeApi can be passed in.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.ContinueWatchingDto
import com.quarirel.tv.data.dto.HomeDto

class HomeRemoteDataSource(
    private val api: HomeApi = ApiClient.create("https://api.streaming.example/").create(HomeApi::class.java),
) {
    suspend fun loadHome(): HomeDto = api.homepage().requireData()

    suspend fun loadContinueWatching(): List<ContinueWatchingDto> = api.continueWatching().requireData()
}
