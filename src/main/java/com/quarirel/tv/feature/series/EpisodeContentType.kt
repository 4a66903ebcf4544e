/*
 * Gives every episode index a null content type; reading items[index] still throws for an index
 * outside the list.
 */
package com.quarirel.tv.feature.series

class EpisodeContentType(
    private val items: List<SeriesEpisodeUiModel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
