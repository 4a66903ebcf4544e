package com.quarirel.tv.feature.series

object SeasonNullContentType : (Any?) -> Nothing? {
    /**
     * Always null whatever the item, so all seasons share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
