/*
 * Builds the lazy-list item for the "Recommended" rail. It lists recommendedMovies(movie) in
 * MovieLandscapeRail with tvHomeEnterMotion keyed by MovieRecommendedMotionIndex.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

/**
 * This rail gets no focus requester, unlike the related rail, and its selections reuse
 * onRelatedMovieSelected.
 */
internal fun recommendedRailItem(
    movie: MovieDetailsUiModel,
    onRelatedMovieSelected: (String) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    MovieLandscapeRail(
        title = "Recommended",
        movies = recommendedMovies(movie),
        onMovieSelected = onRelatedMovieSelected,
        modifier = Modifier.tvHomeEnterMotion(index = MovieRecommendedMotionIndex),
    )
}
