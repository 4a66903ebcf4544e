/*
 * Renders the filter chip at one lazy row position, selected when it matches the current filter,
 * and reports that filter on click.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun LazyItemScope.SeriesCatalogFilterItem(index: Int, selectedFilter: SeriesCatalogFilter, onFilterSelected: (SeriesCatalogFilter) -> Unit) {
    // The index must lie within the enum's entries.
    val filter = SeriesCatalogFilter.entries[index]
    SeriesCatalogChip(
        label = filter.label,
        selected = filter == selectedFilter,
        onClick = remember(onFilterSelected, filter) { { onFilterSelected(filter) } },
    )
}
