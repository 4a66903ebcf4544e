package com.quarirel.tv.feature.search

/** Default content type for grid items: none. */
internal object SearchResultsGridNoContentType : (Any?) -> Any? {
    /**
     * Every item gets the same null content type, so all cells share reuse.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
