package com.quarirel.tv.feature.search

/** Maps a grid index to the key of the item at that index. */
internal class SearchResultsGridKeyFn(
    private val key: (SearchResultUiModel) -> Any,
    private val items: List<SearchResultUiModel>,
) : (Int) -> Any {
    /**
     * Keys must be distinct, since lazy grids reject duplicate keys.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
