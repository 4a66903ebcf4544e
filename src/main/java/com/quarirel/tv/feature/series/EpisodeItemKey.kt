/*
 * Builds a grid key from both the index and the episode at that index, using the supplied key
 * function.
 */
package com.quarirel.tv.feature.series

class EpisodeItemKey(
    private val key: (Int, SeriesEpisodeUiModel) -> Any,
    private val items: List<SeriesEpisodeUiModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
