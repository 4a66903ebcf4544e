/*
 * Turns a span function that takes the item into an index-based lazy grid span lambda, reading the
 * item from items.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class MovieCatalogItemSpan(
    private val span: (LazyGridItemSpanScope, Int, MovieCatalogItem) -> GridItemSpan,
    private val items: List<MovieCatalogItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index past the end of items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
