/*
 * Shows the movie details screen as a navigation destination, reading the movie id from the
 * back-stack entry's arguments and turning the screen's callbacks into navController calls.
 * Top-bar choices go to navigateHome or navigateTopLevel. A related movie pushes another movie
 * details route on top of the current one, so going back returns to the previous movie, and play
 * opens the player route typed as a movie. No state is kept here; each callback navigates when the
 * screen invokes it.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.feature.movie.MovieDetailsScreen

/**
 * The argument is looked up by the literal key movieId, so the route's argument name and this key
 * must match; on a mismatch the screen gets an empty id rather than failing.
 */
@Composable
fun AnimatedContentScope.MovieDetailsDestinationContent(
    backStackEntry: NavBackStackEntry,
    navController: androidx.navigation.NavHostController
) {
    // A missing movieId argument becomes "", not null, so MovieDetailsScreen always gets a String.
    // onPlaySelected passes no start position, so the Player route takes createRoute's default for it. The
    // presentation title, subtitle and images come straight from the movie, with metadata used as
    // the subtitle.
    MovieDetailsScreen(
        movieId = backStackEntry.arguments?.getString("movieId").orEmpty(),
        onTopNavigationSelected = { destination ->
            when (destination) {
                // Home goes to navigateHome; every other top-bar choice goes to navigateTopLevel
                // with the TvDestination of the same name, the same mapping the home screen uses.
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Home -> navigateHome(navController)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Movies -> navigateTopLevel(navController, TvDestination.Movies)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Series -> navigateTopLevel(navController, TvDestination.Series)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.LiveTv -> navigateTopLevel(navController, TvDestination.LiveTv)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Search -> navigateTopLevel(navController, TvDestination.Search)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.MyList -> navigateTopLevel(navController, TvDestination.MyList)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Profile -> navigateTopLevel(navController, TvDestination.Profile)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Settings -> navigateTopLevel(navController, TvDestination.Settings)
            }
        },
        onRelatedMovieSelected = { relatedMovieId ->
            navController.navigate(TvDestination.MovieDetails.createRoute(relatedMovieId))
        },
        onPlaySelected = { movie ->
            navController.navigate(
                TvDestination.Player.createRoute(
                    contentType = PlaybackContentType.Movie.routeValue,
                    contentId = movie.id,
                    presentation = PlayerPresentationArgs(
                        title = movie.title,
                        subtitle = movie.metadata,
                        posterUrl = movie.posterUrl,
                        backdropUrl = movie.backdropUrl
                    )
                )
            )
        }
    )
}
