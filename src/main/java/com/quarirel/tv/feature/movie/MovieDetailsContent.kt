/*
 * Renders the movie details screen as a full-screen lazy column of keyed sections: hero, synopsis,
 * technical, cast and commercial information, the related rails, then a bottom spacer. A custom
 * bring-into-view spec, provided through a composition local, controls how far the column scrolls
 * when focus moves to a section. Callbacks pass down into the section item builders. The
 * start-polling callback goes to the hero item, and this composable calls the stop-polling
 * callback when it leaves composition.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

// Content composable that lays out the hero, details sections and related movies
// in a lazy column.
private val MovieDetailsSectionGap = 0.dp

/**
 * The band runs from 20% to 80% of the viewport height, so in a 1000 px column it spans 200 to
 * 800.
 */
private const val MovieDetailsScrollTopFraction = 0.2f
private const val MovieDetailsScrollBottomFraction = 0.8f

// Keeps a focused item inside a band of the viewport instead of only scrolling it
// to the nearest edge.
private val MovieDetailsBringIntoViewSpec = object : BringIntoViewSpec {
    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float
    ): Float {
        // Offsets are relative to the container top, and a positive result scrolls content upward.
        val itemStart = offset
        val itemEnd = offset + size
        val maxVisibleStart = containerSize * MovieDetailsScrollTopFraction
        val minVisibleEnd =
            containerSize * MovieDetailsScrollBottomFraction

        // Branch order matters: items partly outside the viewport are first brought only to the
        // viewport edge, and only fully visible items are pulled into the band.
        return when {
            // An item taller than the band ends up with its end on the band's lower edge, even if
            // that pushes its start above the upper edge. One taller than the band's lower edge
            // ends up with its start on the top edge instead. Either way it then stays put.
            size > minVisibleEnd - maxVisibleStart -> minOf(itemStart, itemEnd - minVisibleEnd)
            // For example, offset -50 with size 100 returns -50, which moves the start to 0 rather
            // than to 200.
            itemStart < 0f -> itemStart
            itemEnd > containerSize -> itemEnd - containerSize
            // Offset 100 with size 100 returns 100 - 200 = -100, which moves the item down so it
            // starts at 200.
            itemStart < maxVisibleStart -> itemStart - maxVisibleStart
            // Offset 700 with size 200 ends at 900 and returns 100, which lifts its end to 800.
            itemEnd > minVisibleEnd -> itemEnd - minVisibleEnd
            else -> 0f
        }
    }
}

/**
 * Opt-in for the experimental foundation APIs this composable relies on.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MovieDetailsContent(
    movie: MovieDetailsUiModel,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onRelatedMovieSelected: (String) -> Unit,
    onPlaySelected: (MovieDetailsUiModel) -> Unit,
    onStartMobilePurchasePolling: () -> Unit,
    onStopMobilePurchasePolling: () -> Unit
) {
    // The Unit key means this effect never restarts, so onDispose runs once, with the stop
    // callback captured on the first composition.
    DisposableEffect(Unit) {
        onDispose(onStopMobilePurchasePolling)
    }
    // Remembered so the same requester survives recompositions and the related rail can keep
    // attaching to it.
    val firstRelatedMovieFocusRequester = remember { FocusRequester() }

    // Applies the band spec to focus-driven scrolling inside this LazyColumn only.
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides MovieDetailsBringIntoViewSpec
    ) {
        // The content lambda is remembered against the callbacks and model it uses. The stop
        // callback and the focus requester are not keys, because the lambda does not read the
        // former and the latter is already stable.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(TvColors.matteBlack),
            verticalArrangement = Arrangement.spacedBy(MovieDetailsSectionGap),
            content = remember(
                movie,
                onTopNavigationSelected,
                onPlaySelected,
                onStartMobilePurchasePolling,
                onRelatedMovieSelected
            ) {
                {
                    // Fixed string keys keep each section's lazy item state tied to that section
                    // across recompositions.
                    item(
                        key = "movie-hero",
                        content = movieHeroItem(
                            movie = movie,
                            onTopNavigationSelected = onTopNavigationSelected,
                            onPlaySelected = onPlaySelected,
                            onStartMobilePurchasePolling = onStartMobilePurchasePolling
                        )
                    )
                    item(key = "synopsis", content = movieSynopsisItem(movie = movie))
                    item(key = "technical-information", content = movieTechnicalInfoItem(movie = movie))
                    item(key = "cast", content = movieCastItem(movie = movie))
                    item(key = "commercial-information", content = movieCommercialInfoItem(movie = movie))
                    // Both rails are gated on relatedMovies, so the recommended rail is also
                    // omitted when there are no related movies.
                    if (movie.relatedMovies.isNotEmpty()) {
                        item(
                            key = "more-like-this",
                            content = movieRelatedRailItem(
                                movie = movie,
                                onRelatedMovieSelected = onRelatedMovieSelected,
                                firstRelatedFocusRequester = firstRelatedMovieFocusRequester
                            )
                        )
                        item(
                            key = "recommended",
                            content = recommendedRailItem(
                                movie = movie,
                                onRelatedMovieSelected = onRelatedMovieSelected
                            )
                        )
                    }
                    // Always added last, so it follows whichever rails are present.
                    item(key = "bottom-space", content = MovieDetailsListItems.bottomSpace)
                }
            }
        )
    }
}
