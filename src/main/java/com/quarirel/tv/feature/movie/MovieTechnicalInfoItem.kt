/*
 * Builds the lazy-list item that passes movie.info and movie.metadata to MovieTechnicalInfo, with
 * tvHomeEnterMotion keyed by MovieInfoMotionIndex. No other model fields are read here.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal fun movieTechnicalInfoItem(
    movie: MovieDetailsUiModel,
): @Composable LazyItemScope.() -> Unit = {
    MovieTechnicalInfo(
        info = movie.info,
        metadata = movie.metadata,
        modifier = Modifier.tvHomeEnterMotion(index = MovieInfoMotionIndex),
    )
}
