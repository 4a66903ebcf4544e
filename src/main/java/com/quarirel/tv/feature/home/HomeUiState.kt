/*
 * Models the home screen as loading, loaded content, empty, or failed with a message.
 */
package com.quarirel.tv.feature.home

sealed interface HomeUiState {
    data object Loading : HomeUiState

    data class Success(
        val heroes: List<HeroUiModel>,
        val sections: List<HomeSectionUiModel>
    ) : HomeUiState {
        /**
         * Computed once at construction and true when there is any hero, or any section with at
         * least one card; sections with no items don't count.
         */
        val hasContent: Boolean = heroes.isNotEmpty() || sections.any { it.items.isNotEmpty() }
    }

    data object Empty : HomeUiState

    data class Error(
        val message: String
    ) : HomeUiState
}
