package com.quarirel.tv.feature.series

object SeasonNoKey : (Any?) -> Nothing? {
    /**
     * Always null whatever the item, so seasons get no explicit key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
