/*
 * Builds one search result from two sources. Movies come from the catalog list with series entries
 * dropped. Series come from every homepage section and are kept only when their title, short
 * description or genre names contain the trimmed query. Both lists are de-duplicated by id,
 * keeping the first, and converted by one helper whose running index picks a placeholder image.
 */
package com.quarirel.tv.data.mapper

import com.quarirel.tv.data.dto.ArtworkDto
import com.quarirel.tv.data.dto.CustomerMovieCatalogDto
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.HomeItemDto
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.domain.model.SearchContent
import com.quarirel.tv.domain.model.SearchResultItem
import com.quarirel.tv.domain.model.SearchResultType

/** Maps API catalog contracts for Search/films and Search/series into focused TV result rows. */
object SearchMapper {
    fun map(
        query: String,
        moviesDto: CustomerMovieCatalogDto,
        homepageDto: HomeDto,
    ): SearchContent {
        val normalizedQuery = query.trim()
        val movies = moviesDto.items
            .filterNot { it.isSeries() }
            .distinctBy { it.id }
            .mapIndexed { index, item -> item.toSearchResult(SearchResultType.Movie, index) }
        val series = homepageDto.sections
            .flatMap { it.items }
            .filter { it.isSeries() }
            .filter { it.matches(normalizedQuery) }
            .distinctBy { it.id }
            .mapIndexed { index, item -> item.toSearchResult(SearchResultType.Series, index + movies.size) }
        return SearchContent(movies = movies, series = series)
    }

    private fun HomeItemDto.toSearchResult(type: SearchResultType, index: Int): SearchResultItem = SearchResultItem(
        id = id,
        title = title,
        year = productionYear?.toString().orEmpty().ifBlank {
            when (type) {
                SearchResultType.Movie -> "Movie"
                SearchResultType.Series -> "Series"
            }
        },
        type = type,
        image = PlaceholderImage.entries[index % PlaceholderImage.entries.size],
        posterUrl = posterUrl ?: artwork?.takeIf { it.isCardArtwork() }?.deliveryUrl,
        backdropUrl = backdropUrl
            ?: artwork?.takeIf { it.isBackdrop() }?.deliveryUrl
            ?: artwork?.takeIf { it.isCardArtwork() }?.deliveryUrl,
    )

    private fun HomeItemDto.isSeries(): Boolean = contentType.equals("series", ignoreCase = true) || contentType.equals("show", ignoreCase = true)

    private fun HomeItemDto.matches(query: String): Boolean {
        // A blank query matches nothing, so an empty search returns no series.
        if (query.isBlank()) return false
        // Fields are joined with spaces, so a query can span them, e.g. title "Night" plus
        // description "Watch" matches "night watch".
        return buildString {
            append(title)
            append(' ')
            append(shortDescription.orEmpty())
            append(' ')
            genres.orEmpty().forEach { genre -> append(genre.name).append(' ') }
        }.contains(query, ignoreCase = true)
    }

    private fun ArtworkDto.isBackdrop(): Boolean =
        role?.contains("banner", ignoreCase = true) == true ||
            role?.contains("backdrop", ignoreCase = true) == true

    private fun ArtworkDto.isCardArtwork(): Boolean =
        role?.contains("card", ignoreCase = true) == true ||
            role?.contains("poster", ignoreCase = true) == true ||
            displayName?.contains("card", ignoreCase = true) == true ||
            displayName?.contains("poster", ignoreCase = true) == true
}
