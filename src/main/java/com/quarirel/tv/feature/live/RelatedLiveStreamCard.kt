/*
 * Builds one related-stream card by reusing LiveTvChannelCard with fixed arguments, a remembered
 * focus requester, and two actions.
 */
package com.quarirel.tv.feature.live

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

@Composable
internal fun RelatedLiveStreamCard(
    event: LiveStreamEventUiModel,
    onRelatedSelected: (String) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val noopAction = remember { RelatedRailNoopAction }
    // Keyed on callback and event, so a new action is built only when either changes.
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
