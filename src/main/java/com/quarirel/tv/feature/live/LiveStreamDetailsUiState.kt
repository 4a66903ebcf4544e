/*
 * Three states of the live stream details screen: loading, a loaded event, or an error message.
 */
package com.quarirel.tv.feature.live

sealed interface LiveStreamDetailsUiState {
    data object Loading : LiveStreamDetailsUiState
    data class Success(val event: LiveStreamEventUiModel) : LiveStreamDetailsUiState
    data class Error(val message: String) : LiveStreamDetailsUiState
}
