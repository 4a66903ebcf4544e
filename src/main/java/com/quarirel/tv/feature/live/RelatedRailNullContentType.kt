package com.quarirel.tv.feature.live

/**
 * Content-type function that returns null for every item, whatever is passed.
 */
private object RelatedRailNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
