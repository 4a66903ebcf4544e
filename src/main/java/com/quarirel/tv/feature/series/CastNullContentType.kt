package com.quarirel.tv.feature.series

object CastNullContentType : (Any?) -> Nothing? {
    /**
     * Always null whatever the item, so all cast entries share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
