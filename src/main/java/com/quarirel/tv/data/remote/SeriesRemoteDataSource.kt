/*
 * Fetches series details, purchase options and the homepage payload through a SeriesApi,
 * unwrapping each response with requireData.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.SeriesDetailsDto
import com.quarirel.tv.data.dto.SeriesPurchaseOptionsDto

class SeriesRemoteDataSource(
    private val api: SeriesApi = ApiClient.create("https://api.tvservice.example/").create(SeriesApi::class.java),
) {
    suspend fun loadSeries(seriesId: String): SeriesDetailsDto = api.seriesDetails(seriesId).requireData()

    suspend fun loadSeriesPurchaseOptions(seriesId: String): SeriesPurchaseOptionsDto = api.seriesPurchaseOptions(seriesId).requireData()

    /**
     * Takes no series id: the related list comes from the general homepage payload.
     */
    suspend fun loadRelatedSeries(): HomeDto = api.homepage().requireData()
}
