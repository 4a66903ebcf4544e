/*
 * Holds two composable lazy-grid item lambdas created once, each passing its item scope and index
 * to MovieCatalogSkeletonPageItem or MovieCatalogSkeletonCard respectively.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal object MovieCatalogSkeletonItems {
    internal val nextPageSkeleton: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        MovieCatalogSkeletonPageItem(this, index)
    }

    internal val loadingSkeleton: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        MovieCatalogSkeletonCard(this, index)
    }
}
