package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarirel.tv.core.designsystem.component.LandscapeSkeleton
import com.quarirel.tv.core.designsystem.theme.TvDimensions

// Placeholder card shown in the catalog grid while items load.
internal object MovieCatalogSkeletonCard {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // This draws the same skeleton at the same width as
        // MovieCatalogSkeletonPageItem, whatever the index.
        LandscapeSkeleton(
            width = TvDimensions.homeLandscapeCardWidth
        )
    }
}
