/*
 * Fills one lazy grid cell with a landscape skeleton placeholder whose width comes from the shared
 * home landscape card width.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarirel.tv.core.designsystem.component.LandscapeSkeleton
import com.quarirel.tv.core.designsystem.theme.TvDimensions

@Composable
internal fun LazyGridItemScope.SeriesCatalogLoadingSkeletonItem(index: Int) {
    LandscapeSkeleton(width = TvDimensions.homeLandscapeCardWidth)
}
