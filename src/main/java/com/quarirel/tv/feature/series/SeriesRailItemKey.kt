/*
 * Turns a per-card String key function into an index-based key lookup over a fixed card list.
 */
package com.quarirel.tv.feature.series

import com.quarirel.tv.feature.home.ContentCardUiModel

private class SeriesRailItemKey(
    private val key: (ContentCardUiModel) -> String,
    private val items: List<ContentCardUiModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
