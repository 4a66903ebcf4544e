/*
 * Adapts a per-item key function to an index-only key lookup over items.
 */
package com.quarirel.tv.feature.movie

private class MovieCatalogItemKey(
    private val key: (Int, MovieCatalogItem) -> Any,
    private val items: List<MovieCatalogItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
