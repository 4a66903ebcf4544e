/*
 * Maps a list index to the key function's result for that item.
 */
package com.quarirel.tv.feature.live

private class RelatedRailKeyLookup(
    private val key: (Any?) -> Any?,
    val items: List<LiveStreamEventUiModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
