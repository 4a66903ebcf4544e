/*
 * Draws the chip for the filter at a lazy list index, selected when it equals the held filter;
 * clicking passes that filter to the callback.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class MovieCatalogFilterItem(
    private val selectedFilter: MovieCatalogFilter,
    private val onFilterSelected: (MovieCatalogFilter) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Index must lie within entries, or this throws.
        val filter = MovieCatalogFilter.entries[index]
        MovieCatalogChip(
            label = filter.label,
            selected = filter == selectedFilter,
            onClick = {
                onFilterSelected(filter)
            },
        )
    }
}
