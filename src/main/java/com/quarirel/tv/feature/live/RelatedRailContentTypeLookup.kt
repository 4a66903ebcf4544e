/*
 * Turns a per-item content-type function into an index-based one.
 */
package com.quarirel.tv.feature.live

private class RelatedRailContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    val items: List<LiveStreamEventUiModel>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
