/*
 * Shows a movie's details screen by getting a view model for the given movie id and switching on
 * its UI state: a loading placeholder, an error panel whose retry reloads the movie, or the full
 * content. The content receives the navigation, related-movie and play callbacks from the caller,
 * plus the view model's purchase-polling start and stop methods. The file also holds the sizing,
 * scale and motion-index constants and the scroll rule that the screen's parts share.
 */
package com.quarirel.tv.feature.movie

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

internal const val LoadingPosterCount = 5
internal const val MaxCastItems = 10
internal const val MaxCommercialInfoItems = 5
internal const val MaxPremiumBadges = 4
internal const val MaxTaglineLength = 96
internal const val MaxTechnicalInfoItems = 6
/**
 * 25000 ms is 25 seconds.
 */
internal const val MovieBackdropIdleDurationMillis = 25000
internal const val MovieBadgeMotionIndex = 4
private const val MovieButtonFocusedScale = 1.05f
internal const val MovieButtonMotionIndex = 5
internal const val MovieCastFocusedScale = 1.05f
internal const val MovieCastMotionIndex = 7
internal const val MovieCommercialMotionIndex = 9
/**
 * The twelve motion indexes are distinct and together cover 0 through 11.
 */
internal const val MovieHeroMotionIndex = 0
internal const val MovieInfoFocusedScale = 1.01f
internal const val MovieInfoMotionIndex = 8
internal const val MovieMetadataMotionIndex = 3
internal const val MovieMoreLikeThisMotionIndex = 10
internal const val MoviePosterMotionIndex = 1
internal const val MovieRecommendedMotionIndex = 11
internal const val MovieSynopsisMotionIndex = 6
internal const val MovieTitleMotionIndex = 2
private val MovieHeroHeight = 440.dp
private val MoviePosterWidth = 170.dp
private val MoviePosterShape = RoundedCornerShape(12.dp)
private val MoviePosterElevation = 14.dp
internal val MovieHeroContentBottomPadding = 28.dp
internal val MoviePosterTextGap = 28.dp
internal val MovieHeroTextMaxWidth = 680.dp
private val MovieDetailsSectionGap = 40.dp
private val MovieCastPhotoSize = 84.dp
private val MovieCastItemWidth = 112.dp
internal val MovieInfoMinWidth = 124.dp
internal val MovieInfoMaxWidth = 180.dp
private val MovieButtonFocusedElevation = 10.dp
private val MovieCastFocusedElevation = 10.dp
private val MovieInfoFocusedElevation = 8.dp
private val MovieInfoPanelShape = RoundedCornerShape(10.dp)
private val FeaturedInfoLabels = setOf(
    "Year",
    "Runtime",
    "Age Rating",
    "Genres",
    "Languages",
    "Subtitles",
    "Audio",
    "Director",
    "Producer",
    "Production",
)

// Scrolls only as far as needed to bring the focused item fully into view.
private val MovieDetailsBringIntoViewSpec = object : BringIntoViewSpec {
    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float,
    ): Float = when {
        // An item partly above the viewport returns its negative offset. For example, offset -20
        // scrolls back by 20 so the item's top edge lines up with the container's.
        offset < 0f -> offset
        // An item overflowing the bottom scrolls by exactly the overflow. For example, offset 300,
        // size 150 and container 400 give 50.
        offset + size > containerSize -> offset + size - containerSize
        else -> 0f
    }
}

@Composable
fun MovieDetailsScreen(

    movieId: String,

    onTopNavigationSelected: (

        HomeTopNavigationDestination

    ) -> Unit,

    onRelatedMovieSelected: (

        String

    ) -> Unit,

    onPlaySelected: (

        MovieDetailsUiModel

    ) -> Unit,

    ) {

    // The key gives each movie id its own view model in the store. The factory only runs when no
    // view model exists for that key, so without a per-movie key a new movieId would reuse the
    // first movie's instance.
    val viewModel: MovieDetailsViewModel = viewModel(
        key = "movie-details-$movieId",
        factory = MovieDetailsViewModelFactory(movieId),
    )

    // Collection pauses while the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Binding the state to a local value lets the smart casts below reach message and movie.
    when (val state = uiState) {

        MovieDetailsUiState.Loading -> {

            MovieDetailsLoading()

        }

        is MovieDetailsUiState.Error -> {

            // The retry lambda is remembered per view model, so recomposition hands TvErrorState
            // the same instance instead of a new lambda each time.
            TvErrorState(

                title = "Unable to load movie",

                message = state.message,

                onRetry = remember(viewModel) { { viewModel.loadMovie(true) } },

            )

        }

        is MovieDetailsUiState.Success -> {

            MovieDetailsContent(

                movie = state.movie,

                onTopNavigationSelected = onTopNavigationSelected,

                onRelatedMovieSelected = onRelatedMovieSelected,

                onPlaySelected = onPlaySelected,

                onStartMobilePurchasePolling = remember(viewModel) {

                    // Remembered method references keep a stable identity across recompositions,
                    // so the content can decide when polling runs without seeing changed
                    // callbacks.
                    viewModel::startMobilePurchasePolling

                },

                onStopMobilePurchasePolling = remember(viewModel) {

                    viewModel::stopMobilePurchasePolling

                },

            )

        }

    }

}
