package com.quarirel.tv.feature.mylist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.quarirel.tv.feature.home.ContentDestination
import kotlinx.coroutines.delay

private class MyListGridItemContent(
    private val items: List<MyListItemUiModel>,
    private val canPage: Boolean,
    private val visibleItems: List<MyListItemUiModel>,
    private val filteredItems: List<MyListItemUiModel>,
    private val topNavigationFocusRequester: FocusRequester,
    private val onContentSelected: (ContentDestination, String) -> Unit,
    private val paging: MutableState<Boolean>,
    private val visibleCount: MutableIntState,
    private val focusedItemId: MutableState<String?>,
    private val focusRequestKey: MutableIntState
) {
    @Composable
    operator fun invoke(
        scopeReceiver: LazyGridItemScope,
        index: Int
    ) {
        val item = items[index]

        // Load the next page once an item near the end of the visible items is composed.
        if (canPage && index >= visibleItems.lastIndex - 6) {
            // Keyed on index, visible count and filtered size, so the load restarts when any of
            // these changes.
            LaunchedEffect(index, visibleCount.intValue, filteredItems.size) {
                // While set, other items skip starting a load, so only one page grows at a time.
                // It is checked here rather than around the effect, so setting it does not cancel
                // the running load, and it is cleared even when the load is cancelled.
                if (paging.value) return@LaunchedEffect
                paging.value = true
                try {
                    delay(MyListPageDelayMillis)
                    // Example: 36 visible, 50 filtered gives 72, capped to 50.
                    visibleCount.intValue = (visibleCount.intValue + MyListPageSize)
                        .coerceAtMost(filteredItems.size)
                } finally {
                    paging.value = false
                }
            }
        }

        // Assumes six columns, so every sixth index is the left edge. With no focused id, item 0
        // shows as focused.
        MyListContentCard(
            item = item,
            isFirstColumn = index % MyListGridColumns == 0,
            shouldRestoreFocus = focusedItemId.value == item.id ||
                (focusedItemId.value == null && index == 0),
            restoreKey = focusRequestKey.intValue,
            topNavigationFocusRequester = topNavigationFocusRequester,
            onFocused = { focusedItemId.value = item.id },
            onClick = {
                onContentSelected(item.destination, item.contentId)
            }
        )
    }
}
