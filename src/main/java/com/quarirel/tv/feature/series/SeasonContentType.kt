/*
 * Maps a list index to the content type that the supplied function returns for the season at that
 * index.
 */
package com.quarirel.tv.feature.series

class SeasonContentType(
    private val contentType: (SeriesSeasonUiModel) -> Any?,
    private val items: List<SeriesSeasonUiModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
