package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

/**
 * Shared dimensions for cards, rows, and hero sections.
 */
object TvDimensions {
    const val PosterAspectRatio = 2f / 3f
    const val LandscapeAspectRatio = 16f / 9f

    val PosterWidth = 168.dp
    /**
     * 168 × 3/2 = 252, so the artwork keeps PosterAspectRatio (2:3).
     */
    val PosterArtworkHeight = 252.dp
    val PosterTextHeight = 66.dp
    val BadgeMinWidth = 34.dp

    /**
     * 276 / 156 ≈ 1.77, close to LandscapeAspectRatio (16 / 9 ≈ 1.78) but not exact.
     */
    val LandscapeWidth = 276.dp
    val LandscapeHeight = 156.dp
    val EpisodeCardWidth = 392.dp
    val EpisodePreviewWidth = 520.dp
    val LoginPanelWidth = 520.dp
    /**
     * Same width as ContentStartPadding (72 dp).
     */
    val NavigationDrawerCollapsedWidth = 72.dp
    val NavigationDrawerExpandedWidth = 272.dp
    val NavigationDrawerLogoSize = 34.dp
    val NavigationDrawerIconSize = 22.dp
    val NavigationDrawerItemHeight = 36.dp
    val HeroHeight = 610.dp
    val HomeHeroHeight = 300.dp
    val HeroTextMaxWidth = 760.dp
    val HomeHeroTextMaxWidth = 620.dp
    val HomeHeroButtonMinHeight = 42.dp
    val HomeHeroButtonIconSize = 18.dp
    val HomeLandscapeCardWidth = 172.dp
    val TopNavigationHeight = 34.dp
    val TopNavigationItemMinWidth = 58.dp
    val TopNavigationUnderlineWidth = 22.dp
    val TopNavigationUnderlineHeight = 2.dp
    val TopNavigationScrimHeight = 156.dp

    val ContentStartPadding = 72.dp
    val ContentEndPadding = 96.dp
    val HomeContentStartPadding = 36.dp
    val HomeContentEndPadding = 48.dp
    val ButtonMinWidth = 156.dp
    val ButtonMinHeight = 56.dp
    val DialogActionsWidth = 380.dp
}
