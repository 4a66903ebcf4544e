package com.quarirel.tv.feature.movie

/**
 * Gives null for every index, so no item is told apart by content type.
 */
private class MovieCatalogItemType(
    private val items: List<MovieCatalogItem>,
) : (Int) -> Any? {
    // No content type is used; the item is only read to keep the index check.
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
