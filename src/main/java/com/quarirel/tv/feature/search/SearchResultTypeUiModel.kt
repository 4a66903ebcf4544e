/*
 * Defines the two kinds of search result, each with its display label.
 */
package com.quarirel.tv.feature.search

enum class SearchResultTypeUiModel(val label: String) {
    Movie("Movie"),
    Series("Series"),
}
