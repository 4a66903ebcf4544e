/*
 * Converts domain movie details into the details screen's success state, copying scalar fields as
 * they are and turning info rows and related movies into UI models through private extension
 * functions; it never produces Loading or Error.
 */
package com.quarirel.tv.feature.movie

import com.quarirel.tv.domain.model.MovieDetailsContent
import com.quarirel.tv.domain.model.MovieInfoItem
import com.quarirel.tv.domain.model.MovieItem
import com.quarirel.tv.feature.home.ContentBadge
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.ContentDestination

object MovieDetailsUiMapper {
    /**
     * Both lists keep their order and length, so an empty list in the content stays empty; each
     * related card gets an empty description, a single FourK badge and the Movie destination
     * whatever the movie's own data.
     */
    fun map(content: MovieDetailsContent): MovieDetailsUiState.Success =
        MovieDetailsUiState.Success(
            movie = MovieDetailsUiModel(
                id = content.id,
                title = content.title,
                metadata = content.metadata,
                synopsis = content.synopsis,
                posterUrl = content.posterUrl,
                backdropUrl = content.backdropUrl,
                trailerAvailable = content.trailerAvailable,
                customerAction = content.customerAction,
                commercialOptions = content.commercialOptions,
                entitlementRequired = content.entitlementRequired,
                info = content.info.map { item -> item.toUiModel() },
                relatedMovies = content.relatedMovies.map { item -> item.toUiModel() },
            ),
        )
}

/**
 * Copies label and value one to one.
 */
private fun MovieInfoItem.toUiModel(): MovieInfoUiModel =
    MovieInfoUiModel(
        label = label,
        value = value,
    )

/**
 * Related ids get a prefix, so id 42 becomes "related-42" while contentId keeps 42.
 */
private fun MovieItem.toUiModel(): ContentCardUiModel =
    ContentCardUiModel(
        id = "related-$id",
        contentId = id,
        destination = ContentDestination.Movie,
        title = title,
        metadata = metadata,
        description = "",
        image = image,
        imageUrl = posterUrl,
        backdropUrl = backdropUrl,
        badges = listOf(ContentBadge.FourK),
    )
