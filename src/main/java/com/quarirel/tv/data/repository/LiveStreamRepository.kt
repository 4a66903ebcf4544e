/*
 * Loads paged live event listings and single event details from the remote data source, then
 * converts each raw response into a domain model through LiveStreamMapper. The repository adds no
 * caching, retries or filtering of its own.
 */
package com.quarirel.tv.data.repository

import com.quarirel.tv.data.mapper.LiveStreamMapper
import com.quarirel.tv.data.remote.LiveStreamRemoteDataSource
import com.quarirel.tv.domain.model.LiveEventDetailsContent
import com.quarirel.tv.domain.model.LiveEventsPage

class LiveStreamRepository(
    private val remoteDataSource: LiveStreamRemoteDataSource = LiveStreamRemoteDataSource()
) {
    /**
     * The defaults ask for page 1 with 20 events and no filters. An empty search and null category
     * or status are passed to the data source unchanged.
     */
    suspend fun loadLiveEvents(
        search: String = "",
        category: String? = null,
        status: String? = null,
        page: Int = 1,
        perPage: Int = 20
    ): LiveEventsPage {
        return LiveStreamMapper.mapPage(
            remoteDataSource.loadLiveEvents(
                search = search,
                category = category,
                status = status,
                page = page,
                perPage = perPage
            )
        )
    }

    suspend fun loadLiveEventDetails(eventId: String): LiveEventDetailsContent {
        return LiveStreamMapper.mapDetails(remoteDataSource.loadLiveEventDetails(eventId))
    }
}
