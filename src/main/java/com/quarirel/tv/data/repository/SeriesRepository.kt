/*
 * Loads a series' details, then its purchase options and related series one after another, and
 * hands all three to SeriesMapper.
 */
package com.quarirel.tv.data.repository

import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.mapper.SeriesMapper
import com.quarirel.tv.data.remote.SeriesRemoteDataSource
import com.quarirel.tv.domain.model.SeriesDetailsContent

class SeriesRepository(
    private val remoteDataSource: SeriesRemoteDataSource = SeriesRemoteDataSource()
) {
    suspend fun loadSeries(seriesId: String): SeriesDetailsContent {
        // Only a failure here reaches the caller; the two loads below are optional.
        val seriesDto = remoteDataSource.loadSeries(seriesId)
        // Any failure loading purchase options becomes null.
        val purchaseDto = runCatching { remoteDataSource.loadSeriesPurchaseOptions(seriesId) }.getOrNull()
        // A failed related-series request falls back to an empty HomeDto.
        val relatedDto = runCatching { remoteDataSource.loadRelatedSeries() }
            .getOrElse { HomeDto(null, null, emptyList()) }
        return SeriesMapper.map(
            details = seriesDto,
            relatedSource = relatedDto,
            purchaseOptions = purchaseDto
        )
    }
}
