/*
 * Spacing in dp: a general scale from none to section, then screen, panel, hero, home hero, row
 * and component-specific values. safeAreaHorizontal is the only value that refers to another one;
 * all the rest are independent literals.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

object TvSpacing {
    val none = 0.dp
    /**
     * tiny and xxSmall are both 2.dp but separate literals, so changing one does not move the
     * other.
     */
    val tiny = 2.dp
    val xxSmall = 2.dp
    val xSmall = 4.dp
    val small = 8.dp
    val medium = 12.dp
    val large = 16.dp
    val xLarge = 24.dp
    val xxLarge = 32.dp
    val section = 40.dp

    val screenHorizontal = 72.dp
    val screenVertical = 48.dp

    /**
     * Aliases screenHorizontal, so changing that value also moves the horizontal safe area.
     */
    val safeAreaHorizontal = screenHorizontal
    /**
     * Unlike safeAreaHorizontal, this is its own literal, 8.dp less than screenVertical.
     */
    val safeAreaVertical = 40.dp

    val panelHorizontal = 96.dp
    val panelVertical = 72.dp

    val heroHorizontal = 88.dp
    val heroBottom = 70.dp
    val heroTop = 72.dp

    /**
     * Equal to screenHorizontal today but not linked to it, so changing screenHorizontal will not
     * move the home hero.
     */
    val homeHeroHorizontal = 72.dp
    val homeHeroBottom = 24.dp
    val homeHeroTop = 24.dp
    val homeHeroButtonHorizontal = 20.dp
    val homeHeroButtonVertical = 8.dp
    val homeHeroButtonGap = 10.dp
    val homeHeroButtonIconGap = 6.dp
    val heroChipHorizontal = 12.dp
    val heroChipVertical = 6.dp

    val rowItem = 22.dp
    val posterRowItem = 28.dp
    /**
     * 6.dp against posterRowItem's 28.dp, so home poster rows sit much closer together.
     */
    val homePosterRowItem = 6.dp
    val rowBottom = 38.dp
    val homeRowBottom = 28.dp

    val buttonHorizontal = 28.dp
    val buttonVertical = 14.dp
    val cardLabel = 14.dp
    val badgeHorizontal = 8.dp
    val badgeVertical = 4.dp
    val posterTitleTop = 12.dp
    val dialogBottomPadding = 8.dp
    val placeholderActionTop = 36.dp
    val homeEnterOffset = 18.dp
    val illustrationSize = 132.dp
    val skeletonGap = 28.dp
}
