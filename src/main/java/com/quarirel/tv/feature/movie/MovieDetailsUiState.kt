/*
 * Models the details screen as loading, a mapped movie, or an error message.
 */
package com.quarirel.tv.feature.movie

sealed interface MovieDetailsUiState {
    data object Loading : MovieDetailsUiState
    data class Success(val movie: MovieDetailsUiModel) : MovieDetailsUiState
    data class Error(val message: String) : MovieDetailsUiState
}
