package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMovieCatalogScreenKt {
    /**
     * These are grid item content values, each passing its receiver scope and index to the
     * matching placeholder object.
     */
    internal val `lambda-1`: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        ComposableSingletonsMovieCatalogScreenKt1(this, index)
    }

    internal val `lambda-2`: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        ComposableSingletonsMovieCatalogScreenKt2(this, index)
    }
}
