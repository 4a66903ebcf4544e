/*
 * Adapts a span function that needs the item into the grid's index-based span lambda, looking each
 * item up in visibleSeries.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private fun seriesGridItemSpan(
    itemSpan: (LazyGridItemSpanScope, Int, SeriesCatalogItem) -> GridItemSpan,
    visibleSeries: List<SeriesCatalogItem>,
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    return { scope, index -> itemSpan(scope, index, visibleSeries[index]) }
}
