package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMovieDetailsScreenKt {
    /**
     * This is stored once as a value and passes the item scope to the spacer object.
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        ComposableSingletonsMovieDetailsScreenKt1(this)
    }
}
