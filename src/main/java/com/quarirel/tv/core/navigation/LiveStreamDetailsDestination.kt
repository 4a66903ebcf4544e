/*
 * Renders the live-stream details route by reading the "eventId" argument and connecting
 * LiveStreamDetailsScreen's three callbacks to the navigation controller. The top-bar callback
 * sends each section to its matching top-level destination. The play callback opens the player
 * route with the live-event content type, the event id and presentation data taken from the event
 * model. The related-event callback pushes another details route on top of the current one, so
 * pressing back returns to the previous event.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.live.LiveStreamDetailsScreen
import com.quarirel.tv.feature.live.LiveStreamEventUiModel

/**
 * Unlike the CMS slug, the eventId argument is used without URL-decoding, and an absent argument
 * becomes an empty string.
 */
internal fun liveStreamDetailsDestination(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val eventId = backStackEntry.arguments?.getString("eventId") ?: ""
    LiveStreamDetailsScreen(
        eventId,
        { destination: HomeTopNavigationDestination ->
            when (destination) {
                // Home goes through navigateHome, while every other entry is forwarded to
                // navigateTopLevel with the TvDestination of the same name.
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
        { event: LiveStreamEventUiModel ->
            navController.navigate(
                TvDestination.Player.createRoute(
                    PlaybackContentType.LiveEvent.routeValue,
                    event.id,
                    presentation = PlayerPresentationArgs(
                        event.title,
                        event.metadata,
                        event.posterUrl,
                        // Prefer the TV banner, falling back to the backdrop.
                        event.tvBannerUrl ?: event.backdropUrl,
                    ),
                ),
            )
        },
        { relatedId: String ->
            navController.navigate(TvDestination.LiveStreamDetails.createRoute(relatedId))
        },
    )
}
