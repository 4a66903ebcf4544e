/*
 * Turns a list index into a key by passing that list item to the key function.
 */
package com.quarirel.tv.feature.series

class CastItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
