/*
 * Models the catalog screen's load outcome: loading, a list of series, empty, or an error message.
 */
package com.quarirel.tv.feature.series

internal sealed interface SeriesCatalogLoadState {
    data object Loading : SeriesCatalogLoadState
    data class Success(val series: List<SeriesCatalogItem>) : SeriesCatalogLoadState
    data object Empty : SeriesCatalogLoadState
    data class Error(val message: String) : SeriesCatalogLoadState
}
