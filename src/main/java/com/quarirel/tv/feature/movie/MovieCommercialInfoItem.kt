/*
 * Builds the lazy-list item that hands the whole movie model to MovieCommercialInformation. It
 * applies tvHomeEnterMotion keyed by MovieCommercialMotionIndex.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal fun movieCommercialInfoItem(
    movie: MovieDetailsUiModel,
): @Composable LazyItemScope.() -> Unit = {
    MovieCommercialInformation(
        model = movie,
        modifier = Modifier.tvHomeEnterMotion(index = MovieCommercialMotionIndex),
    )
}
