package com.quarirel.tv.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

private class RelatedRailItemContent(
    private val items: List<LiveStreamEventUiModel>,
    private val onRelatedSelected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within items, or this throws.
        val event = items[index]
        // remember keeps one FocusRequester per item across recompositions.
        val focusRequester = remember { FocusRequester() }
        val noopAction = remember { RelatedRailNoopAction }
        // Rebuilt only when onRelatedSelected or event changes; otherwise the card gets the same
        // action instance.
        val selectAction = remember(onRelatedSelected, event) { RelatedSelectAction(onRelatedSelected, event) }
        LiveTvChannelCard(
            event,
            false,
            false,
            0,
            focusRequester,
            noopAction,
            selectAction,
        )
    }
}
