/*
 * Lists the catalog's sort orders, each paired with a display label.
 */
package com.quarirel.tv.feature.series

internal enum class SeriesCatalogSort(val label: String) {
    RecentlyAdded("Recently Added"),
    Newest("Newest"),
    AZ("A-Z"),
    MostPopular("Most Popular"),
    HighestRated("Highest Rated"),
}
