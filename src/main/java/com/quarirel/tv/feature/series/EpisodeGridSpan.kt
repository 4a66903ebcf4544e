/*
 * Adapts an episode-aware span function to the grid's index-based span signature by looking up the
 * episode at the index and passing the scope, the index and the episode through.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class EpisodeGridSpan(
    private val span: (LazyGridItemSpanScope, Int, SeriesEpisodeUiModel) -> GridItemSpan,
    private val items: List<SeriesEpisodeUiModel>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
