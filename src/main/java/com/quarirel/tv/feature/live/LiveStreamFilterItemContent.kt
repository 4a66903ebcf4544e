/*
 * Renders the chip for one lazy-list index: the filter at that index shows its label, is marked
 * selected when it equals selectedFilter, and is passed to onFilterSelected on click.
 */
package com.quarirel.tv.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LiveStreamFilterItemContent(
    private val filters: List<LiveStreamFilter>,
    private val selectedFilter: LiveStreamFilter,
    private val onFilterSelected: (LiveStreamFilter) -> Unit,
) {
        @Composable
        operator fun invoke(
            scope: LazyItemScope,
            index: Int,
        ) {
            // An index outside filters throws here.
            val filter = filters.get(index)
            LiveStreamCatalogChip(
                label = filter.label,
                selected = filter == selectedFilter,
                onClick = { onFilterSelected(filter) },
            )
        }
}
