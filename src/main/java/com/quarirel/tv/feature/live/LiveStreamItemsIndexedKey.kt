/*
 * Derives each key by passing the index and its item to key.
 */
package com.quarirel.tv.feature.live

private class LiveStreamItemsIndexedKey<T>(
    private val key: (index: Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
