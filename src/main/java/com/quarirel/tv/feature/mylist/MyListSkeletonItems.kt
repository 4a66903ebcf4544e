/*
 * Grid cell content lambdas that each draw one poster-width skeleton placeholder while items are
 * not yet shown.
 */
package com.quarirel.tv.feature.mylist

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarirel.tv.core.designsystem.component.PosterSkeleton
import com.quarirel.tv.core.designsystem.theme.TvDimensions

/**
 * Takes LazyGridItemScope as receiver plus the cell index, which is ignored, so every cell renders
 * the same placeholder.
 */
internal val pageSkeletonItem: @Composable (LazyGridItemScope.(Int) -> Unit) =
    @Composable { _ ->
        PosterSkeleton(width = TvDimensions.posterWidth)
    }

/**
 * Same skeleton as pageSkeletonItem; both render identical placeholders.
 */
internal val loadingSkeletonItem: @Composable (LazyGridItemScope.(Int) -> Unit) =
    @Composable { _ ->
        PosterSkeleton(width = TvDimensions.posterWidth)
    }
