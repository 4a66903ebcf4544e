package com.quarirel.tv.feature.live

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private class LiveStreamItemsIndexedItemContent(
    private val items: List<LiveStreamEventUiModel>,
    private val canPage: Boolean,
    private val visibleEvents: List<LiveStreamEventUiModel>,
    private val filteredEvents: List<LiveStreamEventUiModel>,
    private val topNavigationFocusRequester: FocusRequester,
    private val onLiveStreamSelected: (String) -> Unit,
    private val paging: MutableState<Boolean>,
    private val visibleCount: MutableIntState,
    private val focusedEventId: MutableState<String?>,
    private val focusRequestKey: MutableIntState,
) {
        @Composable
        operator fun invoke(
            scope: LazyGridItemScope,
            index: Int,
        ) {
            // The index must be within items.
            val event = items.get(index)
            // Reveal the next page once an item near the end of the visible list is composed.
            if (canPage && index >= visibleEvents.lastIndex - 6) {
                // Keyed on index, visible count and filtered size, so the effect restarts whenever
                // any of them changes. The paging flag is checked inside, so setting it does not
                // remove the running effect, and it is cleared even when the effect is cancelled.
                LaunchedEffect(index, visibleCount.intValue, filteredEvents.size) {
                    if (paging.value) return@LaunchedEffect
                    paging.value = true
                    try {
                        delay(LiveStreamCatalogPageDelayMillis)
                        // Grows by 36 but never past the filtered total, so 36 visible of 50
                        // becomes 50.
                        visibleCount.intValue = minOf(visibleCount.intValue + LiveStreamCatalogPageSize, filteredEvents.size)
                    } finally {
                        paging.value = false
                    }
                }
            }
            // Indices 0, 6, 12 and so on count as row starts. Until an event has been focused, the
            // first card claims focus.
            LiveTvChannelCard(
                event = event,
                isFirstColumn = index % LiveStreamGridColumns == 0,
                shouldRestoreFocus = focusedEventId.value == event.id || (focusedEventId.value == null && index == 0),
                focusRestoreKey = focusRequestKey.intValue,
                topNavigationFocusRequester = topNavigationFocusRequester,
                onFocused = { focusedEventId.value = event.id },
                onClick = { onLiveStreamSelected(event.id) },
            )
        }
}
