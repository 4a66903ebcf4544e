/*
 * Draws one cell of the live catalog grid, either an event card or a skeleton at the home
 * landscape card width.
 */
package com.quarirel.tv.feature.live

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.quarirel.tv.core.designsystem.component.LandscapeSkeleton
import com.quarirel.tv.core.designsystem.theme.TvDimensions

/**
 * One catalog card. Indices 0, 6, 12 and so on start a row, where Left moves focus to the top
 * navigation.
 */
@Composable
internal fun LiveStreamEventGridItem(
    event: LiveStreamEventUiModel,
    index: Int,
    topNavigationFocusRequester: FocusRequester,
    onClick: () -> Unit,
    focused: Boolean,
    onFocused: () -> Unit,
    focusRequestKey: Int,
) {
    // isFirstColumn is true when index is a multiple of LiveStreamGridColumns. focused and
    // focusRequestKey become the card's focus-restore flag and key, and focus and click events go
    // straight to the callbacks.
    LiveTvChannelCard(
        event = event,
        isFirstColumn = index % LiveStreamGridColumns == 0,
        shouldRestoreFocus = focused,
        focusRestoreKey = focusRequestKey,
        topNavigationFocusRequester = topNavigationFocusRequester,
        onFocused = onFocused,
        onClick = onClick,
    )
}

@Composable
internal fun LiveStreamSkeletonCard() {
    LandscapeSkeleton(width = TvDimensions.homeLandscapeCardWidth)
}
