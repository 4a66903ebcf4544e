/*
 * Draws one series card in the catalog grid and, when it sits near the end of the visible slice,
 * launches loadMoreSeries to grow the shared visibleCount. Focusing a card writes its content id
 * into focusedSeriesId, which then marks the card that should restore focus, falling back to index
 * 0 when nothing is recorded.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

@Composable
private fun LazyGridItemScope.SeriesCatalogGridItem(
    index: Int,
    item: SeriesCatalogItem,
    canPage: Boolean,
    visibleSeries: List<SeriesCatalogItem>,
    filteredSeries: List<SeriesCatalogItem>,
    topNavigationFocusRequester: FocusRequester,
    onSeriesSelected: (String) -> Unit,
    paging: MutableState<Boolean>,
    visibleCount: MutableIntState,
    focusedSeriesId: MutableState<String?>,
    focusRequestKey: MutableIntState) {
    // Load the next page once focus gets within the last few visible items. The paging flag is
    // checked inside loadMoreSeries, so setting it does not cancel the running load.
    if (canPage && index >= visibleSeries.lastIndex - SeriesCatalogPaginationThreshold) {
        // Keyed on filteredSeries so a new filter result gets a fresh loader over the new list.
        val loadMore = remember(filteredSeries) { suspend { loadMoreSeries(filteredSeries, paging, visibleCount) } }
        // Restarting on visibleCount lets the same trailing items ask for another page once one
        // lands, and loadMoreSeries caps the count at the filtered size.
        LaunchedEffect(index, visibleCount.intValue, filteredSeries.size) { loadMore() }
    }
    SeriesGridCard(
        series = item.card,
        metadata = item.card.seriesMetadata(),
        isFirstColumn = index % SeriesGridColumns == 0,
        shouldRestoreFocus = focusedSeriesId.value == item.card.contentId || (focusedSeriesId.value == null && index == 0),
        focusKey = focusRequestKey.intValue,
        topNavigationFocusRequester = topNavigationFocusRequester,
        onFocused = remember(item) { { focusedSeriesId.value = item.card.contentId } },
        onClick = remember(onSeriesSelected, item) { { onSeriesSelected(item.card.contentId) } },
    )
}
