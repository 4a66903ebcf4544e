/*
 * Builds a grid content-type lambda that returns null for every index.
 */
package com.quarirel.tv.feature.series

private fun seriesGridContentType(visibleSeries: List<SeriesCatalogItem>): (Int) -> Any? {
    return { index ->
        visibleSeries[index]
        null
    }
}
