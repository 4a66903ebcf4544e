/*
 * Shows the home screen as a navigation destination and turns each HomeScreen callback into a
 * navController call. Top-bar choices go to navigateHome or navigateTopLevel, content tiles open
 * movie or series details, and continue-watching items open the player route; nothing is stored
 * between calls.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * The AnimatedContentScope receiver means callers must have such a scope in reach, as a navigation
 * destination's content lambda does.
 */
@Composable
fun AnimatedContentScope.HomeDestinationContent(
    backStackEntry: NavBackStackEntry,
    onExitApp: () -> Unit,
    navController: androidx.navigation.NavHostController
) {
    // Play passes the caller's resume position (seconds) and presentation through unchanged. Only contentType
    // is turned into its routeValue string.
    com.quarirel.tv.feature.home.HomeScreen(
        onExitApp = onExitApp,
        onTopNavigationSelected = { destination ->
            when (destination) {
                // Home is the only choice sent to navigateHome; every other choice goes to
                // navigateTopLevel with a TvDestination.
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Home -> navigateHome(navController)
                // Each of these branches maps onto the TvDestination of the same name, so a new
                // top-bar choice needs both a branch here and a matching destination.
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Movies -> navigateTopLevel(navController, TvDestination.Movies)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Series -> navigateTopLevel(navController, TvDestination.Series)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.LiveTv -> navigateTopLevel(navController, TvDestination.LiveTv)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Search -> navigateTopLevel(navController, TvDestination.Search)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.MyList -> navigateTopLevel(navController, TvDestination.MyList)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Profile -> navigateTopLevel(navController, TvDestination.Profile)
                com.quarirel.tv.feature.home.HomeTopNavigationDestination.Settings -> navigateTopLevel(navController, TvDestination.Settings)
            }
        },
        onDetailsSelected = { destination, contentId ->
            if (contentId.isNotBlank()) {
                // An id made only of whitespace, or with no characters, turns the whole callback
                // into a no-op, so no details route is built without an id.
                when (destination) {
                    // Movie and Series build different detail routes from the same contentId, each
                    // through its own createRoute.
                    com.quarirel.tv.feature.home.ContentDestination.Movie -> navController.navigate(TvDestination.MovieDetails.createRoute(contentId))
                    com.quarirel.tv.feature.home.ContentDestination.Series -> navController.navigate(TvDestination.SeriesDetails.createRoute(contentId))
                }
            }
        },
        onContinueWatchingSelected = { contentType, contentId, positionSeconds, presentation ->
            navController.navigate(
                TvDestination.Player.createRoute(
                    contentType = contentType.routeValue,
                    contentId = contentId,
                    startPositionSeconds = positionSeconds,
                    presentation = presentation
                )
            )
        }
    )
}
