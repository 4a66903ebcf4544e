package com.quarirel.tv.feature.movie

// Default content type for cast list items: none.
object CastItemsNoContentType : (Any) -> Nothing? {
    /**
     * Ignores the item it is given and always returns null, whatever that item is.
     */
    override fun invoke(item: Any): Nothing? = null
}
