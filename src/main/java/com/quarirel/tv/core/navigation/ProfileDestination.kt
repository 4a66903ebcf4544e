/*
 * Renders the profile route by wiring ProfileScreen's top-bar callback to the shared top-level
 * navigation helpers and its sign-out callback to a jump to the login route.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.profile.ProfileScreen

/**
 * The back-stack entry is ignored because this route reads no arguments.
 */
internal fun profileDestination(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ProfileScreen(
        { destination: HomeTopNavigationDestination ->
            when (destination) {
                // Home uses navigateHome; each other entry maps to the TvDestination of the same
                // name, Profile included.
                HomeTopNavigationDestination.Home -> navigateHome(navController)
                HomeTopNavigationDestination.Movies -> navigateTopLevel(navController, TvDestination.Movies)
                HomeTopNavigationDestination.Series -> navigateTopLevel(navController, TvDestination.Series)
                HomeTopNavigationDestination.LiveTv -> navigateTopLevel(navController, TvDestination.LiveTv)
                HomeTopNavigationDestination.Search -> navigateTopLevel(navController, TvDestination.Search)
                HomeTopNavigationDestination.MyList -> navigateTopLevel(navController, TvDestination.MyList)
                HomeTopNavigationDestination.Profile -> navigateTopLevel(navController, TvDestination.Profile)
                HomeTopNavigationDestination.Settings -> navigateTopLevel(navController, TvDestination.Settings)
            }
        },
        {
            // Clear the whole back stack so the user cannot navigate back after signing out.
            navController.navigate(TvDestination.Login.route) {
                // Popping up to the graph's own id with inclusive set removes every entry,
                // including the graph's start destination, before Login is pushed.
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
                // Keeps a second Login entry from being stacked when Login is already on top.
                launchSingleTop = true
            }
        },
    )
}
