/*
 * Draws one card of a lazy movie rail for a given index, casting the entry to a card model and
 * reporting clicks back as that card.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.component.LandscapeContentCard

class MovieRailItemContent(
    private val items: List<Any?>,
    private val firstItemFocusRequester: FocusRequester,
    private val onMovieSelected: (ContentCardUiModel) -> Unit,
    private val allItems: List<Any>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException when the entry at this index is not a ContentCardUiModel.
        val card = items[index] as ContentCardUiModel
        // Only the first card in the rail gets the initial focus requester.
        val focusRequester =
            if (card == allItems.firstOrNull()) firstItemFocusRequester else null

        // The click lambda is remembered per card and callback, so recomposition reuses it; focus
        // restoring stays off.
        LandscapeContentCard(
            item = card,
            shouldRestoreFocus = false,
            externalFocusRequester = focusRequester,
            onFocused = remember { {} },
            onClick = remember(card, onMovieSelected) {
                { onMovieSelected(card) }
            }
        )
    }
}
