/*
 * Turns a per-card content-type function into an index-based one by looking each index up in a
 * fixed card list.
 */
package com.quarirel.tv.feature.series

import com.quarirel.tv.feature.home.ContentCardUiModel

private class SeriesRailItemContentType(
    private val contentType: (ContentCardUiModel) -> Any?,
    private val items: List<ContentCardUiModel>,
) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
