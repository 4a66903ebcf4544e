/*
 * Turns a query and domain SearchContent into a screen state. Empty content becomes Empty, and
 * anything else becomes Success with movies and series mapped item by item.
 */
package com.quarirel.tv.feature.search

import com.quarirel.tv.domain.model.SearchContent
import com.quarirel.tv.domain.model.SearchResultItem
import com.quarirel.tv.domain.model.SearchResultType

object SearchUiMapper {
    fun map(query: String, content: SearchContent): SearchUiState {
        // Only isEmpty decides this branch; the lists themselves are not checked here.
        if (content.isEmpty) {
            return SearchUiState.Empty(query)
        }
        return SearchUiState.Success(
            query = query,
            movies = content.movies.map(SearchResultItem::toUiModel),
            series = content.series.map(SearchResultItem::toUiModel),
        )
    }
}

/**
 * The when has no else branch, so a new SearchResultType stops compilation until it is mapped
 * here.
 */
private fun SearchResultItem.toUiModel(): SearchResultUiModel = SearchResultUiModel(
    id = id,
    title = title,
    year = year,
    type = when (type) {
        SearchResultType.Movie -> SearchResultTypeUiModel.Movie
        SearchResultType.Series -> SearchResultTypeUiModel.Series
    },
    image = image,
    posterUrl = posterUrl,
    backdropUrl = backdropUrl,
)
