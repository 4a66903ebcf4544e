/*
 * Renders the settings route. SettingsScreen's top-bar callback is mapped onto the shared
 * top-level navigation helpers, and its page callback pushes a CMS page route for the chosen slug.
 * The slug is handed to createRoute as it is, and CmsPageDestination URL-decodes the argument when
 * reading it back.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.settings.SettingsScreen

/**
 * The back-stack entry is ignored because the settings route reads no arguments.
 */
internal fun settingsDestination(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SettingsScreen(
        { destination: HomeTopNavigationDestination ->
            when (destination) {
                // Home uses navigateHome; every other entry, Settings included, goes to the
                // same-named TvDestination through navigateTopLevel.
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
        { slug: String ->
            navController.navigate(TvDestination.CmsPage.createRoute(slug))
        },
    )
}
