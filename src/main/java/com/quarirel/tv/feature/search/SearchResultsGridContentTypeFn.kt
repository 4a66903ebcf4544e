package com.quarirel.tv.feature.search

/** Maps a grid index to the content type of the item at that index. */
internal class SearchResultsGridContentTypeFn(
    private val contentType: (SearchResultUiModel) -> Any?,
    private val items: List<SearchResultUiModel>,
) : (Int) -> Any? {
    /**
     * Items with equal content types can reuse each other's compositions.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
