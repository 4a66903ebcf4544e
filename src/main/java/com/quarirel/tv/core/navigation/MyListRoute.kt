/*
 * Renders the My List screen for its navigation destination and turns the screen's two callbacks
 * into navController calls. Top-bar selections map each HomeTopNavigationDestination to a
 * TvDestination through navigateTopLevel, with Home going through navigateHome instead. Content
 * selections push a movie or series details route built from the chosen id. Both callbacks use the
 * same navController held by the route.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.feature.home.ContentDestination
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.mylist.MyListScreen

/**
 * Created with the NavHostController that the navigate calls in the callbacks below are issued on.
 */
internal class MyListRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Both callbacks are wrapped in remember keyed on navController, so the screen receives
        // the same lambda instances across recompositions and gets new ones only if a different
        // controller is passed in.
        MyListScreen(
            onTopNavigationSelected = remember(navController) {
                { destination: HomeTopNavigationDestination ->
                    when (destination) {
                        // Home is the one branch that goes through navigateHome rather than
                        // navigateTopLevel, so whatever that helper does to the back stack applies
                        // only to Home.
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

                        HomeTopNavigationDestination.Search -> {
                            navigateTopLevel(
                                navController,
                                TvDestination.Search
                            )
                        }

                        // MyList is routed like the other tabs even though this screen is already
                        // My List; what happens then is decided by navigateTopLevel.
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
            onContentSelected = remember(navController) {
                { type: ContentDestination, contentId: String ->
                    when (type) {
                        // Plain navigate with no options pushes the details entry on top of My
                        // List, so Back returns here; the route string comes from createRoute with
                        // the raw content id.
                        ContentDestination.Movie -> navController.navigate(
                            TvDestination.MovieDetails.createRoute(
                                contentId
                            )
                        )

                        ContentDestination.Series -> navController.navigate(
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
