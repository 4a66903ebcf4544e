/*
 * Builds two screen-margin padding sets from the TvSpacing safe-area sizes: one insets every edge,
 * the other only the left and right edges.
 */
package com.quarirel.tv.core.designsystem.layout

import androidx.compose.foundation.layout.PaddingValues
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Shared screen margins for large-screen usage.
 */
object TvSafeArea {
    val ScreenPadding: PaddingValues =
        PaddingValues(
            horizontal = TvSpacing.safeAreaHorizontal,
            vertical = TvSpacing.safeAreaVertical,
        )

    /**
     * Leaves top and bottom at zero, for content that must still reach the vertical edges.
     */
    val HorizontalPadding: PaddingValues =
        PaddingValues(horizontal = TvSpacing.safeAreaHorizontal)
}
