/*
 * Places the search results grid inside one item of a lazy list. invoke calls lastFocusedResultId
 * during composition and passes the id it returns, together with results, the focus requester and
 * both callbacks, to SearchResultsGrid.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

/** List item that hosts the search results grid. */
internal class SearchResultsItemContent(
    private val results: List<SearchResultUiModel>,
    private val lastFocusedResultId: () -> String?,
    private val firstResultFocusRequester: FocusRequester,
    private val onResultFocused: (String) -> Unit,
    private val onResultSelected: (SearchResultTypeUiModel, String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // lastFocusedResultId is a function rather than a value, so the id is looked up each time
        // this item composes, not when the object is built.
        SearchResultsGrid(
            results = results,
            lastFocusedResultId = lastFocusedResultId(),
            firstResultFocusRequester = firstResultFocusRequester,
            onResultFocused = onResultFocused,
            onResultSelected = onResultSelected,
            modifier = Modifier.tvHomeEnterMotion(6),
        )
    }
}
