/*
 * Builds the lazy-list item for the movie's cast section. It takes the names from castNames(movie)
 * and applies tvHomeEnterMotion keyed by MovieCastMotionIndex.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal fun movieCastItem(
    movie: MovieDetailsUiModel,
): @Composable LazyItemScope.() -> Unit = {
    MovieCastSection(
        cast = castNames(movie),
        modifier = Modifier.tvHomeEnterMotion(index = MovieCastMotionIndex),
    )
}
