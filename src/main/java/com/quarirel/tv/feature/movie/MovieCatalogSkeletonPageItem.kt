/*
 * Draws one landscape skeleton at TvDimensions.homeLandscapeCardWidth for a catalog grid cell that
 * is still loading.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarirel.tv.core.designsystem.component.LandscapeSkeleton
import com.quarirel.tv.core.designsystem.theme.TvDimensions

// Placeholder card shown in the catalog grid while items load.
internal object MovieCatalogSkeletonPageItem {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Neither scope nor index is read here, so every cell gets the same placeholder.
        LandscapeSkeleton(
            width = TvDimensions.homeLandscapeCardWidth
        )
    }
}
