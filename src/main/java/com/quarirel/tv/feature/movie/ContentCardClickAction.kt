/*
 * Click handler for a content card that passes the card's content id to onMovieSelected, and does
 * nothing when that id is blank.
 */
package com.quarirel.tv.feature.movie

import com.quarirel.tv.feature.home.ContentCardUiModel

internal class ContentCardClickAction(
    private val item: ContentCardUiModel,
    private val onMovieSelected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (item.contentId.isNotBlank()) {
            onMovieSelected(item.contentId)
        }
    }
}
