/*
 * Builds the lazy-list item for the "More Like This" rail. It shows movie.relatedMovies in
 * MovieLandscapeRail with tvHomeEnterMotion keyed by MovieMoreLikeThisMotionIndex.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

/**
 * The rail receives firstRelatedFocusRequester for its first item, so the caller can request focus
 * into this rail, and each selection forwards the chosen id to onRelatedMovieSelected.
 */
internal fun movieRelatedRailItem(
    movie: MovieDetailsUiModel,
    onRelatedMovieSelected: (String) -> Unit,
    firstRelatedFocusRequester: FocusRequester,
): @Composable LazyItemScope.() -> Unit = {
    MovieLandscapeRail(
        title = "More Like This",
        movies = movie.relatedMovies,
        onMovieSelected = onRelatedMovieSelected,
        firstItemFocusRequester = firstRelatedFocusRequester,
        modifier = Modifier.tvHomeEnterMotion(index = MovieMoreLikeThisMotionIndex),
    )
}
