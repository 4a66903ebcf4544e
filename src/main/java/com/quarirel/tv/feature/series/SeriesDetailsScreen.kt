/*
 * Picks one of three views for a series from its view model's state: a loading placeholder, an
 * error panel with retry, or the full details content. The view model is created per series id and
 * its state is collected with lifecycle awareness. Alongside sit the shared size, scale, count and
 * motion-index constants, plus a scroll rule that moves only as far as needed to bring a child
 * into view.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

/**
 * Across this file the motion-index constants use each value from 0 to 12 exactly once, so adding
 * a section means choosing an unused value.
 */
internal const val ContinueWatchingMotionIndex = 6

internal const val EpisodeRailMotionIndex = 8

private const val FirstSeriesEpisodeIndex = 0

internal const val LoadingPosterCount = 5

internal const val MaxCastItems = 10

internal const val MaxPremiumBadges = 5

internal const val MaxSeriesInfoItems = 6

internal const val SeasonSelectorMotionIndex = 7

internal const val SeriesBackdropIdleDurationMillis = 25000

internal const val SeriesBadgeMotionIndex = 4

internal const val SeriesButtonFocusedScale = 1.05f

internal const val SeriesButtonMotionIndex = 5

internal const val SeriesCastFocusedScale = 1.05f

internal const val SeriesCastMotionIndex = 10

internal const val SeriesContinueWatchingFocusedScale = 1.05f

private val SeriesHeroHeight = 440.dp

internal const val SeriesHeroMotionIndex = 0

internal const val SeriesInfoMotionIndex = 11

internal const val SeriesMetadataMotionIndex = 3

internal const val SeriesMoreLikeThisMotionIndex = 12

internal const val SeriesPosterMotionIndex = 1

internal const val SeriesSynopsisMotionIndex = 9

internal const val SeriesTitleMotionIndex = 2

private val SeriesPosterWidth = 170.dp

internal val SeriesPosterShape = RoundedCornerShape(12.dp)

private val SeriesPosterElevation = 14.dp

internal val SeriesHeroContentBottomPadding = 28.dp

internal val SeriesPosterTextGap = 28.dp

internal val SeriesHeroTextMaxWidth = 680.dp

internal val SeriesDetailsSectionGap = 40.dp

internal val SeriesCastPhotoSize = 84.dp

internal val SeriesCastItemWidth = 112.dp

private val SeriesInfoMinWidth = 124.dp

private val SeriesInfoMaxWidth = 180.dp

private val SeriesButtonFocusedElevation = 10.dp

internal val SeriesCastFocusedElevation = 10.dp

internal val SeriesContinueWatchingFocusedElevation = 10.dp

internal val SeriesContinueWatchingMaxWidth = 620.dp

internal val SeriesContinueProgressWidth = 128.dp

internal const val SeriesEpisodeGridColumns = 7

private val SeriesEpisodeGridMinCellWidth = 124.dp

private val SeriesEpisodeGridHeight = 430.dp

private val SeriesEpisodeGridOuterPadding = 24.dp

private val SeriesEpisodeGridHorizontalSpacing = 8.dp

private val SeriesEpisodeGridVerticalSpacing = 12.dp

/**
 * These labels are held as a set, so checking a label is a simple membership test and repeated
 * entries would collapse into one.
 */
internal val FeaturedSeriesInfoLabels =
    setOf(
        "Creator",
        "Director",
        "Studio",
        "Languages",
        "Subtitles",
        "Audio",
        "Production",
    )

// Scrolls only as far as needed to bring a child fully into view.
internal object SeriesDetailsBringIntoViewSpec : BringIntoViewSpec {

    // Here offset is the child's start relative to the container, so the result is signed: offset
    // -30 with size 100 in a 500 container gives -30, and offset 450 gives 550 - 500 = 50.
    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float,
    ): Float {

        val childStart = offset
        val childEnd = offset + size

        return when {

            // This check runs first, so a child that overflows both edges is aligned to its start
            // rather than its end.
            childStart < 0f -> childStart

            childEnd > containerSize -> childEnd - containerSize

            else -> 0f
        }
    }
}

@Composable
fun SeriesDetailsScreen(
    seriesId: String,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
) {

    // The key includes seriesId so each series gets its own view model instance; the factory only
    // runs when an instance is created, so a shared key would keep the first series.
    val viewModel: SeriesDetailsViewModel =
        viewModel(
            key = "series-details-$seriesId",
            factory = SeriesDetailsViewModelFactory(seriesId),
        )

    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Binding the delegated value to a local val lets the Error and Success branches smart-cast
    // it.
    when (val state = uiState) {

        SeriesDetailsUiState.Loading ->
            SeriesDetailsLoading()

        is SeriesDetailsUiState.Error ->
            TvErrorState(
                title = "Unable to load series",
                message = state.message,
                onRetry = remember(viewModel) {
                    {
                        // Wrapping this in remember(viewModel) gives the same retry lambda on each
                        // recomposition until the view model changes.
                        viewModel.loadSeries(true)
                    }
                },
            )

        is SeriesDetailsUiState.Success ->
            SeriesDetailsContent(
                model = state.series,
                onTopNavigationSelected = onTopNavigationSelected,
                onPlaySelected = onPlaySelected,
            )
    }
}
