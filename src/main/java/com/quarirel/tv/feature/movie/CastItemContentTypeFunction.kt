/*
 * Adapts a per-name content-type function into an index-based lookup over the given list.
 */
package com.quarirel.tv.feature.movie

class CastItemContentTypeFunction(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
