/*
 * Maps a list index to the key that the supplied function computes for the season at that index.
 */
package com.quarirel.tv.feature.series

class SeasonItemKey(
    private val key: (SeriesSeasonUiModel) -> Any,
    private val items: List<SeriesSeasonUiModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
