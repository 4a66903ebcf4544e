package com.quarirel.tv.data.repository

import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.mapper.HomeMapper
import com.quarirel.tv.data.remote.HomeRemoteDataSource
import com.quarirel.tv.domain.model.HomeContent

class HomeRepository(
    private val remoteDataSource: HomeRemoteDataSource = HomeRemoteDataSource()
) {
    /**
     * Home content is the screen's primary payload and must fail explicitly.
     * Continue watching is a secondary row; its errors must not block
     * discovery content.
     */
    suspend fun loadHome(): HomeContent {
        val homeDto: HomeDto = remoteDataSource.loadHome()
        // A failed continue-watching request leaves that row empty, while a failure loading home
        // content itself still propagates.
        val continueWatching = runCatching { remoteDataSource.loadContinueWatching() }
            .getOrDefault(emptyList())
        return HomeMapper.map(homeDto, continueWatching)
    }
}
