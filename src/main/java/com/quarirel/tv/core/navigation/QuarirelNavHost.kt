/*
 * Sets up the TV app's navigation graph and the helpers it uses to move between screens. The graph
 * starts on the splash route and maps each destination route to its screen. The current route
 * feeds a shared navigation state that the drawer-based screens receive. A long-running collector
 * sends the user to login whenever the session is invalidated. Top-level moves pop back to Home
 * and save or restore screen state, and Home itself is reused from the back stack when it is
 * already there.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.feature.common.ComingSoonScreen
import com.quarirel.tv.feature.series.SeriesEpisodeUiModel

internal const val NavigationLogTag = "QuarirelTvNavigation"

@Composable
fun QuarirelNavHost(
    navController: NavHostController,
    onExitApp: () -> Unit
) {
    // Reading the back stack entry as State makes this recompose on every navigation. The route is
    // null until the graph has placed its first entry.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // Only the Continue Watching and Purchases screens below receive this state, together with
    // onTopLevel.
    val navigationState = rememberNavigationState(currentRoute)
    // Keyed on navController, so the collection starts once per controller and is cancelled when
    // this composable leaves composition.
    LaunchedEffect(navController) {
        // Send the user back to login whenever the session is invalidated.
        TokenManager.sessionInvalidations.collect(LoginRedirectCollector(navController))
    }
    // Remembered per controller, so screens get a stable lambda. Home goes through navigateHome
    // rather than navigateTopLevel, so an existing Home entry is reused instead of pushing another
    // one.
    val onTopLevel = remember(navController) {
        { destination: TvDestination ->
            if (destination == TvDestination.Home) {
                navController.navigateHome()
            } else {
                navController.navigateTopLevel(destination)
            }
        }
    }

    NavHost(
        navController = navController,
        startDestination = TvDestination.Splash.route,
        builder = {
        composable(TvDestination.Splash.route) {
            // Each route builder is called with the controller, and its result is invoked with the
            // composable scope and the back stack entry.
            SplashRoute(navController)(this, it)
        }

        composable(TvDestination.Login.route) {
            LoginDestination(navController)(this, it)
        }

        composable(TvDestination.Home.route) {
            HomeDestinationContent(it, onExitApp, navController)
        }

        composable(TvDestination.PlaceholderDetails.route) { _: NavBackStackEntry ->
            ComingSoonScreen(title = "Details")
        }

        composable(
            route = TvDestination.MovieDetails.route,
            arguments = listOf(navArgument("movieId") { type = NavType.StringType })
        ) { backStackEntry ->
            MovieDetailsDestinationContent(backStackEntry, navController)
        }

        composable(
            route = TvDestination.SeriesDetails.route,
            arguments = listOf(navArgument("seriesId") { type = NavType.StringType })
        ) { backStackEntry ->
            SeriesDetailsDestinationContent(backStackEntry, navController)
        }

        composable(
            route = TvDestination.Player.route,
            arguments = listOf(
                navArgument("contentType") { type = NavType.StringType },
                navArgument("contentId") { type = NavType.StringType },
                navArgument("startPositionSeconds") {
                    type = NavType.IntType
                    // When a caller leaves the start position out of the route, playback receives
                    // 0.
                    defaultValue = 0
                },
                navArgument("title") {
                    type = NavType.StringType
                    // Nullable with a null default, so callers may omit this argument. The same
                    // holds for subtitle, posterUrl and backdropUrl.
                    nullable = true
                    defaultValue = null
                },
                navArgument("subtitle") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
                navArgument("posterUrl") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
                navArgument("backdropUrl") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            )
        ) { backStackEntry ->
            PlayerRoute(navController)(this, backStackEntry)
        }

        composable(TvDestination.Search.route) {
            SearchRoute(navController)(this, it)
        }

        composable(TvDestination.ContinueWatching.route) {
            ContinueWatchingRoute(
                navigationState = navigationState,
                onTopLevelNavigate = onTopLevel
            )(this, it)
        }

        composable(TvDestination.MyList.route) {
            MyListRoute(navController)(this, it)
        }

        composable(TvDestination.Movies.route) {
            MovieCatalogDestination(navController)(this, it)
        }

        composable(TvDestination.Series.route) {
            SeriesCatalogDestination(navController)(this, it)
        }

        composable(TvDestination.LiveTv.route) {
            LiveTvCatalogDestination(navController)(this, it)
        }

        composable(
            route = TvDestination.LiveStreamDetails.route,
            arguments = listOf(navArgument("eventId") { type = NavType.StringType })
        ) { backStackEntry ->
            liveStreamDetailsDestination(navController)(this, backStackEntry)
        }

        composable(TvDestination.Purchases.route) {
            purchasesDestination(
                navigationState = navigationState,
                onTopLevelNavigate = onTopLevel
            )(this, it)
        }

        composable(TvDestination.Profile.route) {
            profileDestination(navController)(this, it)
        }

        composable(TvDestination.Settings.route) {
            settingsDestination(navController)(this, it)
        }

        composable(
            route = TvDestination.CmsPage.route,
            arguments = listOf(navArgument("slug") { type = NavType.StringType })
        ) {
            cmsPageDestination(navController)(this, it)
        }
    })
}

@Composable
private fun DrawerDestination(
    navigationState: NavigationState,
    onDestinationClick: (TvDestination) -> Unit,
    content: @Composable () -> Unit
) {
    TvNavigationDrawer(
        navigationState = navigationState,
        onNavigate = onDestinationClick,
        content = content
    )
}

@Composable
internal fun ComingSoonDestination(
    navigationState: NavigationState,
    onDestinationClick: (TvDestination) -> Unit,
    title: String
) {
    DrawerDestination(
        navigationState = navigationState,
        onDestinationClick = onDestinationClick
    ) {
        ComingSoonScreen(title = title)
    }
}

private fun NavHostController.navigateTopLevel(
    destination: TvDestination
) {
    // Compares against the route pattern of the current destination. Selecting the screen already
    // shown does nothing.
    val current = currentDestination?.route
    if (current == destination.route) return

    navigate(destination.route) {
        launchSingleTop = true
        restoreState = true
        // Example: the stack is Home > Movies and the user picks Series. Movies is popped with its
        // state saved, giving Home > Series. Picking Movies later restores that saved state.
        popUpTo(TvDestination.Home.route) {
            saveState = true
        }
    }
}

/**
 * The private extension compiles to a static method with the same JVM signature, so this wrapper
 * needs a different JVM name to avoid a clash.
 */
@JvmName("navigateTopLevelFrom")
internal fun navigateTopLevel(navController: NavHostController, destination: TvDestination) =
    navController.navigateTopLevel(destination)

@JvmName("navigateHomeFrom")
internal fun navigateHome(navController: NavHostController) = navController.navigateHome()

private fun NavHostController.navigateHome() {
    // With inclusive false, this pops everything above Home and keeps Home. It returns false when
    // Home is not on the stack.
    val poppedHome = popBackStack(
        route = TvDestination.Home.route,
        inclusive = false
    )
    if (poppedHome) {
        return
    }

    // Reached only when Home is absent, for example after arriving from splash or login. Single
    // top prevents a duplicate Home on top.
    navigate(TvDestination.Home.route) {
        launchSingleTop = true
    }
}

/**
 * Maps null, empty and whitespace-only strings to null and returns any other string unchanged.
 */
internal fun String?.toNullIfBlank(): String? = this?.takeIf { it.isNotBlank() }

internal fun SeriesEpisodeUiModel.playerSubtitle(
    seriesTitle: String,
): String {
    // Example: series "Show", episode 3 and runtime "42m" give "Show  |  Episode 3  |  42m". A
    // null episode and a blank runtime give just "Show".
    return buildList {
        add(seriesTitle)
        episodeNumber?.let { add("Episode $it") }
        runtime?.takeIf { it.isNotBlank() }?.let { add(it) }
    }.joinToString("  |  ")
}
