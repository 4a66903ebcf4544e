/*
 * Wraps LiveStreamApi so callers receive DTOs directly: each method calls one endpoint and passes
 * its Response through requireData, returning that result.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.LiveEventDetailsDto
import com.quarirel.tv.data.dto.LiveEventsDto

/**
 * Without an argument, each instance builds its own LiveStreamApi from ApiClient.
 */
class LiveStreamRemoteDataSource(
    private val api: LiveStreamApi = ApiClient.create("https://api.video-service.example/").create(LiveStreamApi::class.java),
) {
    /**
     * The platform parameter is not forwarded, so the interface default "tv" applies to every call
     * made through this method.
     */
    suspend fun loadLiveEvents(
        search: String = "",
        category: String? = null,
        status: String? = null,
        page: Int = 1,
        perPage: Int = 20,
    ): LiveEventsDto = api.liveEvents(
        search = search,
        category = category,
        status = status,
        page = page,
        perPage = perPage,
    ).requireData()

    suspend fun loadLiveEventDetails(eventId: String): LiveEventDetailsDto =
        api.liveEventDetails(eventId = eventId).requireData()
}
