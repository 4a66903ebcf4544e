package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

object TvSpacing {
    val None = 0.dp
    val XSmall = 4.dp
    val Small = 8.dp
    val Medium = 12.dp
    val Large = 16.dp
    val XLarge = 24.dp
    val XXLarge = 32.dp
    val Section = 40.dp

    val ScreenHorizontal = 72.dp
    val ScreenVertical = 48.dp

    /**
     * Aliases ScreenHorizontal, so changing that value also moves the horizontal safe area.
     */
    val SafeAreaHorizontal = ScreenHorizontal
    val SafeAreaVertical = 40.dp

    val PanelHorizontal = 96.dp
    val PanelVertical = 72.dp

    val HeroHorizontal = 88.dp
    val HeroBottom = 70.dp
    val HeroTop = 72.dp

    /**
     * Home hero insets are tighter than the general hero values above, e.g. 24.dp bottom versus
     * 70.dp.
     */
    val HomeHeroHorizontal = 72.dp
    val HomeHeroBottom = 24.dp
    val HomeHeroTop = 24.dp
    val HomeHeroButtonHorizontal = 20.dp
    val HomeHeroButtonVertical = 8.dp
    val HomeHeroButtonGap = 10.dp
    val HomeHeroButtonIconGap = 6.dp
    val HeroChipHorizontal = 12.dp
    val HeroChipVertical = 6.dp

    val RowItem = 22.dp
    val PosterRowItem = 28.dp
    /**
     * 6.dp against PosterRowItem's 28.dp, so home poster rows sit much closer together.
     */
    val HomePosterRowItem = 6.dp
    val RowBottom = 38.dp
    val HomeRowBottom = 28.dp

    val ButtonHorizontal = 28.dp
    val ButtonVertical = 14.dp
    val CardLabel = 14.dp
    val BadgeHorizontal = 8.dp
    val BadgeVertical = 4.dp
    val PosterTitleTop = 12.dp
    val DialogBottomPadding = 8.dp
    val PlaceholderActionTop = 36.dp
    val HomeEnterOffset = 18.dp
    val IllustrationSize = 132.dp
    val SkeletonGap = 28.dp
}
