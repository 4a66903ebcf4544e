/*
 * Turns a per-chip content-type function into an index-based one by looking up items[index].
 */
package com.quarirel.tv.feature.search

internal class SearchChipContentTypeSelector(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
