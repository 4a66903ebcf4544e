/*
 * Shows the search error state as a list item with a retry action. The message is taken from the
 * UI state.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quarirel.tv.core.designsystem.component.TvErrorState

internal class SearchErrorItem(
    private val uiState: SearchUiState,
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        TvErrorState(
            title = "Network unavailable",
            message = (uiState as SearchUiState.Error).message,
            onRetry = onRetry,
        )
}
