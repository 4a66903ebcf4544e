/*
 * Lists the catalog's sort orders, each carrying its display label.
 */
package com.quarirel.tv.feature.movie

internal enum class MovieCatalogSort(
    val label: String,
) {
    RecentlyAdded("Recently Added"),
    Newest("Newest"),
    AZ("A-Z"),
    MostPopular("Most Popular"),
    HighestRated("Highest Rated"),
}
