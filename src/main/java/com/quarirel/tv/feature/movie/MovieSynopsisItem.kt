/*
 * Builds the lazy-list item that passes only movie.synopsis to MovieSynopsis, with
 * tvHomeEnterMotion keyed by MovieSynopsisMotionIndex.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal fun movieSynopsisItem(
    movie: MovieDetailsUiModel,
): @Composable LazyItemScope.() -> Unit = {
    MovieSynopsis(
        synopsis = movie.synopsis,
        modifier = Modifier.tvHomeEnterMotion(index = MovieSynopsisMotionIndex),
    )
}
