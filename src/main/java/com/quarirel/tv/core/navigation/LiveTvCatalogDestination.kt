/*
 * Places the live TV catalog screen in the nav graph. When invoked as a composable, it builds two
 * callbacks and passes them to LiveTvCatalogScreen. A top-bar pick is routed through navigateHome
 * or navigateTopLevel, and a chosen stream id becomes a LiveStreamDetails route.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.live.LiveTvCatalogScreen

@Suppress(
    "LongMethod",
    "MagicNumber"
)
internal class LiveTvCatalogDestination(
    private val navController: NavHostController
) {
    @Composable
    @Suppress("UnusedParameter")
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Keyed on navController, so recompositions reuse the same lambda; it is rebuilt only when
        // a different controller arrives. Home is the only case sent to navigateHome, and each
        // other case goes to navigateTopLevel with the TvDestination of the same name.
        val onNavigate = remember(navController) {
            { destination: HomeTopNavigationDestination ->
                when (destination) {
                    HomeTopNavigationDestination.Home -> navigateHome(navController)
                    HomeTopNavigationDestination.Movies -> navigateTopLevel(navController, TvDestination.Movies)
                    HomeTopNavigationDestination.Series -> navigateTopLevel(navController, TvDestination.Series)
                    HomeTopNavigationDestination.LiveTv -> navigateTopLevel(navController, TvDestination.LiveTv)
                    HomeTopNavigationDestination.Search -> navigateTopLevel(navController, TvDestination.Search)
                    HomeTopNavigationDestination.MyList -> navigateTopLevel(navController, TvDestination.MyList)
                    HomeTopNavigationDestination.Profile -> navigateTopLevel(navController, TvDestination.Profile)
                    HomeTopNavigationDestination.Settings -> navigateTopLevel(navController, TvDestination.Settings)
                }
            }
        }
        // This is a plain navigate with no options, unlike the top-bar branches, so each selected
        // event pushes a details entry above this catalog.
        val onEventSelected = remember(navController) {
            { eventId: String ->
                navController.navigate(TvDestination.LiveStreamDetails.createRoute(eventId))
            }
        }
        LiveTvCatalogScreen(
            onTopNavigationSelected = onNavigate,
            onLiveStreamSelected = onEventSelected
        )
    }
}
