/*
 * Closed set of states for the live catalog screen; only Success carries the merged events and the
 * categories from the loaded page.
 */
package com.quarirel.tv.feature.live

sealed interface LiveStreamCatalogUiState {
    data object Loading : LiveStreamCatalogUiState
    data object Empty : LiveStreamCatalogUiState
    data class Error(val message: String) : LiveStreamCatalogUiState
    data class Success(
        val events: List<LiveStreamEventUiModel>,
        val categories: List<String>,
    ) : LiveStreamCatalogUiState
}
