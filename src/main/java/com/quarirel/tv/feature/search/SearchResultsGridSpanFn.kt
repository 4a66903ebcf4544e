package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps a grid index to the span of the item at that index. */
internal class SearchResultsGridSpanFn(
    private val span: LazyGridItemSpanScope.(SearchResultUiModel) -> GridItemSpan,
    private val items: List<SearchResultUiModel>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * span runs as an extension on the supplied scope, so it can read maxLineSpan; index must be
     * within items.
     */
    override operator fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = scope.span(items[index])
}
