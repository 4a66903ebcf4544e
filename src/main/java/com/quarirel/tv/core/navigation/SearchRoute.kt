/*
 * Renders the search screen for its navigation destination, translating its top-bar selections and
 * opened results into navController calls. Top-bar choices become navigateTopLevel calls for the
 * matching TvDestination, except Home, which uses navigateHome. An opened result of type Movie or
 * Series pushes the matching details route for its id. The mapping matches the My List route but
 * keys results on SearchResultTypeUiModel.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.search.SearchResultTypeUiModel
import com.quarirel.tv.feature.search.SearchScreen

/**
 * Keeps the controller that the callbacks built in invoke navigate with.
 */
internal class SearchRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The lambdas are remembered per navController, so recomposition of the search screen does
        // not hand SearchScreen new callback instances.
        SearchScreen(
            onTopLevelNavigate = remember(navController) {
                { destination: HomeTopNavigationDestination ->
                    when (destination) {
                        // Home is sent through navigateHome instead of navigateTopLevel, so
                        // whatever that helper does to the back stack applies only to Home.
                        HomeTopNavigationDestination.Home -> navigateHome(navController)
                        HomeTopNavigationDestination.Movies -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.Movies
                            )
                        }

                        HomeTopNavigationDestination.Series -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.Series
                            )
                        }

                        HomeTopNavigationDestination.LiveTv -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.LiveTv
                            )
                        }

                        // Choosing Search while already on Search still calls navigateTopLevel;
                        // the outcome depends on the options that helper sets.
                        HomeTopNavigationDestination.Search -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.Search
                            )
                        }

                        HomeTopNavigationDestination.MyList -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.MyList
                            )
                        }

                        HomeTopNavigationDestination.Profile -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.Profile
                            )
                        }

                        HomeTopNavigationDestination.Settings -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.Settings
                            )
                        }
                    }
                }
            },
            onOpenContent = remember(navController) {
                { type: SearchResultTypeUiModel, contentId: String ->
                    when (type) {
                        // Details are pushed with default options on top of search, so Back from a
                        // details screen lands on the search screen again.
                        SearchResultTypeUiModel.Movie -> navController.navigate(
                            TvDestination.MovieDetails.createRoute(
                                contentId
                            )
                        )

                        SearchResultTypeUiModel.Series -> navController.navigate(
                            TvDestination.SeriesDetails.createRoute(
                                contentId
                            )
                        )
                    }
                }
            },
        )
    }
}
