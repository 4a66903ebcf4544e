/*
 * Adapts a per-name key function into an index-based key lookup over the list.
 */
package com.quarirel.tv.feature.movie

class CastItemKeyFunction(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
