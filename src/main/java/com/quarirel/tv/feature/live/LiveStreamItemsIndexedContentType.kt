/*
 * Reports a null content type for every item index.
 */
package com.quarirel.tv.feature.live

private class LiveStreamItemsIndexedContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
