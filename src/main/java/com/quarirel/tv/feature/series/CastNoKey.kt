package com.quarirel.tv.feature.series

object CastNoKey : (Any?) -> Nothing? {
    /**
     * Always null whatever the item, so cast entries get no explicit key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
