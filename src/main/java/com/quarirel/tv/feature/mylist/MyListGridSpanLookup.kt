/*
 * Turns a span function that also takes the item into the index-only form a lazy grid calls.
 */
package com.quarirel.tv.feature.mylist

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class MyListGridSpanLookup(
    private val span: (LazyGridItemSpanScope, Int, MyListItemUiModel) -> GridItemSpan,
    private val items: List<MyListItemUiModel>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The item is read by position, so the index must lie within items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
