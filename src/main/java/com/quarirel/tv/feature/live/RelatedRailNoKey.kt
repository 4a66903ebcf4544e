package com.quarirel.tv.feature.live

/**
 * Key function that returns null for every item, whatever is passed.
 */
private object RelatedRailNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
