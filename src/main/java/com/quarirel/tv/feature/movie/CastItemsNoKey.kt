package com.quarirel.tv.feature.movie

// Default content type for cast list items: none.
object CastItemsNoKey : (Any) -> Nothing? {
    /**
     * Ignores the item it is given and always returns null, whatever that item is.
     */
    override fun invoke(p1: Any): Nothing? = null
}
