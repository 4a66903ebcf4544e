/*
 * Turns a per-chip key function into an index-based key lookup through items[index].
 */
package com.quarirel.tv.feature.search

internal class SearchChipKeySelector(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
