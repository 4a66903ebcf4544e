/*
 * Lists the search screen states, each of which keeps the query. Only Success carries results, as
 * separate movie and series lists, and only Error carries a message.
 */
package com.quarirel.tv.feature.search

sealed interface SearchUiState {
    val query: String

    data class EmptyQuery(
        override val query: String = "",
    ) : SearchUiState

    data class Loading(
        override val query: String,
    ) : SearchUiState

    data class Success(
        override val query: String,
        val movies: List<SearchResultUiModel>,
        val series: List<SearchResultUiModel>,
    ) : SearchUiState

    data class Empty(
        override val query: String,
    ) : SearchUiState

    data class Error(
        override val query: String,
        val message: String,
    ) : SearchUiState
}
