/*
 * Renders one cell of the search results grid. invoke reads the model at the given index from
 * items and attaches the shared focus requester only when that model equals the first element of
 * results. It then hands SearchResultCard a focus-restore flag and remembered callbacks. Because
 * items and results are separate lists, the cell that gets the requester is decided by results,
 * not by its index.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/** Grid cell for a single search result; the first result gets the initial focus requester. */
internal class SearchResultsGridItemContent(
    private val items: List<SearchResultUiModel>,
    private val results: List<SearchResultUiModel>,
    private val firstResultFocusRequester: FocusRequester,
    private val restoredResultId: String?,
    private val onResultFocused: (String) -> Unit,
    private val onResultSelected: (SearchResultTypeUiModel, String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val model = items[index]
        val itemModifier = when (model) {
            // results must not be empty, because first() throws on an empty list. The match uses
            // equals, so any model in items that is equal to the first result also gets the
            // requester.
            results.first() -> Modifier.focusRequester(firstResultFocusRequester)
            else -> Modifier
        }
        // Only the card whose id equals restoredResultId restores focus; a null id matches none.
        val restoreFocus = model.id == restoredResultId
        // The keys are the callback and the model, so the lambda is rebuilt only when one of them
        // changes and stays the same instance across recompositions.
        val onFocused = remember(onResultFocused, model) {
            { onResultFocused(model.id) }
        }
        val onSelected = remember(onResultSelected, model) {
            { onResultSelected(model.type, model.id) }
        }
        SearchResultCard(
            result = model,
            restoreFocus = restoreFocus,
            onFocused = onFocused,
            onSelected = onSelected,
            modifier = itemModifier,
        )
    }
}
