/*
 * Series details screen state: still loading, a mapped series, or an error message.
 */
package com.quarirel.tv.feature.series

sealed interface SeriesDetailsUiState {
    data object Loading : SeriesDetailsUiState
    data class Success(val series: SeriesDetailsUiModel) : SeriesDetailsUiState
    data class Error(val message: String) : SeriesDetailsUiState
}
