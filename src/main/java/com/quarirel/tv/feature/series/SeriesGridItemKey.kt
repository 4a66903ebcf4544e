/*
 * Adapts a key function over index and item into an index-only grid key lambda.
 */
package com.quarirel.tv.feature.series

private fun seriesGridItemKey(
    itemKey: (Int, SeriesCatalogItem) -> Any,
    visibleSeries: List<SeriesCatalogItem>,
): (Int) -> Any {
    return { index -> itemKey(index, visibleSeries[index]) }
}
