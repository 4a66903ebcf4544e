/*
 * Shared sizes and ratios for cards, rows, navigation and hero sections. Only the ratios and the
 * line limit are compile-time constants; the Dp values are plain vals, because Dp is not a type
 * that const allows.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

/**
 * Shared dimensions for cards, rows, and hero sections.
 */
object TvDimensions {
    /**
     * Both ratios are width divided by height, the form Compose's aspectRatio modifier takes.
     */
    const val posterAspectRatio = 2f / 3f
    const val landscapeAspectRatio = 16f / 9f
    const val homeHeroTitleMaxLines = 2

    val posterWidth = 168.dp
    /**
     * 168 × 3/2 = 252, so the artwork keeps posterAspectRatio (2:3).
     */
    val posterArtworkHeight = 252.dp
    val posterTextHeight = 66.dp
    val badgeMinWidth = 34.dp

    /**
     * 276 / 156 ≈ 1.77, close to landscapeAspectRatio (16 / 9 ≈ 1.78) but not exact.
     */
    val landscapeWidth = 276.dp
    val landscapeHeight = 156.dp
    val episodeCardWidth = 392.dp
    val episodePreviewWidth = 520.dp
    val loginPanelWidth = 520.dp
    /**
     * Same width as contentStartPadding (72 dp).
     */
    val navigationDrawerCollapsedWidth = 72.dp
    val navigationDrawerExpandedWidth = 272.dp
    val navigationDrawerLogoSize = 34.dp
    val navigationDrawerIconSize = 22.dp
    val navigationDrawerItemHeight = 36.dp
    val heroHeight = 610.dp
    /**
     * Less than half of heroHeight (300 vs 610 dp), leaving room for the rows below on the home
     * screen.
     */
    val homeHeroHeight = 300.dp
    val heroTextMaxWidth = 760.dp
    val homeHeroTextMaxWidth = 620.dp
    val homeHeroButtonMinHeight = 42.dp
    val homeHeroButtonIconSize = 18.dp
    val homeLandscapeCardWidth = 172.dp
    val topNavigationHeight = 34.dp
    val topNavigationItemMinWidth = 58.dp
    val topNavigationUnderlineWidth = 22.dp
    /**
     * With the 22 dp underline width, this draws a short 22 × 2 dp bar.
     */
    val topNavigationUnderlineHeight = 2.dp
    val topNavigationScrimHeight = 156.dp

    val contentStartPadding = 72.dp
    val contentEndPadding = 96.dp
    /**
     * Home padding is exactly half the general padding on both sides: 36 vs 72 at the start, and
     * 48 vs 96 at the end.
     */
    val homeContentStartPadding = 36.dp
    val homeContentEndPadding = 48.dp
    val buttonMinWidth = 156.dp
    val buttonMinHeight = 56.dp
    val dialogActionsWidth = 380.dp
}
