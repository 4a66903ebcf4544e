package com.quarirel.tv.feature.series

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Reveals the next page of up to 36 series after a short delay. Does nothing while a page is
// loading, and clears the flag even when cancelled.
internal suspend fun loadMoreSeries(
    filteredSeries: List<SeriesCatalogItem>,
    paging: MutableState<Boolean>,
    visibleCount: MutableIntState,
) {
    if (paging.value) return
    paging.value = true
    try {
        delay(SeriesCatalogPageDelayMillis)
        // Clamped to the list size: with 50 series and 36 shown, 72 becomes 50.
        visibleCount.intValue = (visibleCount.intValue + SeriesCatalogPageSize).coerceAtMost(filteredSeries.size)
    } finally {
        paging.value = false
    }
}
