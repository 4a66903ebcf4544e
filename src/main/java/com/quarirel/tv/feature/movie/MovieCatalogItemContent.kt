package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class MovieCatalogItemContent(
    private val items: List<MovieCatalogItem>,
    private val canPage: Boolean,
    private val visibleMovies: List<MovieCatalogItem>,
    private val filteredMovies: List<MovieCatalogItem>,
    private val onMovieSelected: (String) -> Unit,
    private val paging: MutableState<Boolean>,
    private val visibleCount: MutableIntState,
    private val focusedMovieId: MutableState<String?>,
    private val focusRequestKey: MutableIntState,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Show the next page once an item near the end of the visible list is composed.
        if (canPage &&
            index >= visibleMovies.lastIndex - MovieCatalogPaginationThreshold
        ) {
            // Restarts when index, count or filtered size changes; paging stays true through the
            // delay, which keeps further loads from starting. The flag is checked inside, so
            // setting it does not cancel this effect, and it is cleared even on cancellation.
            LaunchedEffect(index, visibleCount.intValue, filteredMovies.size) {
                if (paging.value) return@LaunchedEffect
                paging.value = true
                try {
                    delay(MovieCatalogPageDelayMillis)
                    // Grows by 36 but never past the filtered total: 90 of 100 becomes 100.
                    visibleCount.intValue = (visibleCount.intValue + MovieCatalogPageSize)
                        .coerceAtMost(filteredMovies.size)
                } finally {
                    paging.value = false
                }
            }
        }
        // The first column is indexes 0, 6, 12…; focus goes to the recorded card, or to index 0 when
        // none is recorded.
        MovieGridCard(
            movie = item.card,
            isFirstColumn = index % MovieGridColumns == 0,
            shouldRestoreFocus = focusedMovieId.value == item.card.contentId
                || focusedMovieId.value == null && index == 0,
            focusKey = focusRequestKey.intValue,
            onFocused = {
                focusedMovieId.value = item.card.contentId
            },
            onClick = {
                onMovieSelected(item.card.contentId)
            },
        )
    }
}
