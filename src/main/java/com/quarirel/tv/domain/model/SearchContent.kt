/*
 * Groups search results into separate movie and series lists.
 */
package com.quarirel.tv.domain.model

data class SearchContent(
    val movies: List<SearchResultItem>,
    val series: List<SearchResultItem>,
) {
    /**
     * True only when both lists are empty; it is computed once, at construction.
     */
    val isEmpty: Boolean = movies.isEmpty() && series.isEmpty()
}
