/*
 * Turns a domain SeriesDetailsContent into the Success state of the series details screen. map
 * copies the scalar fields unchanged and sends each nested list through a private toUiModel
 * extension: info rows, seasons (each of which maps its own episodes) and related series, which
 * become content cards. Each list is mapped element by element, so the output keeps the input's
 * size and order, and an empty input list gives an empty output list. No state is kept between
 * calls.
 */
package com.quarirel.tv.feature.series

import com.quarirel.tv.domain.model.MovieInfoItem
import com.quarirel.tv.domain.model.SeriesDetailsContent
import com.quarirel.tv.domain.model.SeriesEpisode
import com.quarirel.tv.domain.model.SeriesItem
import com.quarirel.tv.domain.model.SeriesSeason
import com.quarirel.tv.feature.home.ContentBadge
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.ContentDestination
import com.quarirel.tv.feature.movie.MovieInfoUiModel

object SeriesDetailsUiMapper {
    /**
     * The result is always Success. Loading and error states must come from the caller, since
     * nothing here can fail or choose another state.
     */
    fun map(content: SeriesDetailsContent): SeriesDetailsUiState.Success =
        SeriesDetailsUiState.Success(
            series = SeriesDetailsUiModel(
                id = content.id,
                title = content.title,
                metadata = content.metadata,
                synopsis = content.synopsis,
                posterUrl = content.posterUrl,
                backdropUrl = content.backdropUrl,
                resumeAvailable = content.resumeAvailable,
                commercialOptions = content.commercialOptions,
                info = content.info.map { item -> item.toUiModel() },
                seasons = content.seasons.map { season -> season.toUiModel() },
                relatedSeries = content.relatedSeries.map { item -> item.toUiModel() },
            ),
        )
}

/**
 * Copies label and value as they are, with no formatting.
 */
private fun MovieInfoItem.toUiModel(): MovieInfoUiModel =
    MovieInfoUiModel(
        label = label,
        value = value,
    )

/**
 * episodeCount is copied from the source, not computed from episodes.size, so it can differ from
 * the number of mapped episodes.
 */
private fun SeriesSeason.toUiModel(): SeriesSeasonUiModel =
    SeriesSeasonUiModel(
        id = id,
        title = title,
        episodeCount = episodeCount,
        episodes = episodes.map { episode -> episode.toUiModel() },
    )

/**
 * A field-for-field copy. progressPercent, isNew, isPremium and canPlay are passed through without
 * checks or clamping.
 */
private fun SeriesEpisode.toUiModel(): SeriesEpisodeUiModel =
    SeriesEpisodeUiModel(
        id = id,
        episodeNumber = episodeNumber,
        title = title,
        runtime = runtime,
        airDate = airDate,
        metadata = metadata,
        synopsis = synopsis,
        imageUrl = imageUrl,
        progressPercent = progressPercent,
        isNew = isNew,
        isPremium = isPremium,
        canPlay = canPlay,
    )

/**
 * The card id gets a prefix while contentId keeps the raw id. For example, id 42 gives
 * "related-series-42". description is always empty and badges are always Hdr, whatever the source
 * item holds.
 */
private fun SeriesItem.toUiModel(): ContentCardUiModel =
    ContentCardUiModel(
        id = "related-series-$id",
        contentId = id,
        destination = ContentDestination.Series,
        title = title,
        metadata = metadata,
        description = "",
        image = image,
        imageUrl = posterUrl,
        backdropUrl = backdropUrl,
        badges = listOf(ContentBadge.Hdr),
    )
