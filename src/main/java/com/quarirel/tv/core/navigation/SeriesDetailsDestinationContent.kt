package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.feature.series.SeriesDetailsScreen

@Composable
fun AnimatedContentScope.SeriesDetailsDestinationContent(
    backStackEntry: NavBackStackEntry,
    navController: androidx.navigation.NavHostController
) {
    // A missing seriesId argument becomes "". onPlaySelected sends the episode id, not the series id, as
    // contentId. The title falls back to the series title only when the episode title is blank.
    // The backdrop falls back to the series backdrop only when imageUrl is null; a blank URL is
    // still used. The poster always comes from the series, and no start position is passed.
    SeriesDetailsScreen(
        seriesId = backStackEntry.arguments?.getString("seriesId").orEmpty(),
        onTopNavigationSelected = { destination ->
            when (destination) {
                // Same top-level mapping as the home and movie screens; keep the copies in sync.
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
        onPlaySelected = { series, episode ->
            val episodeTitle = episode.title.ifBlank { series.title }
            val episodeSubtitle = episode.playerSubtitle(
                seriesTitle = series.title
            )
            val episodeBackdrop = episode.imageUrl ?: series.backdropUrl
            navController.navigate(
                TvDestination.Player.createRoute(
                    contentType = PlaybackContentType.Episode.routeValue,
                    contentId = episode.id,
                    presentation = PlayerPresentationArgs(
                        title = episodeTitle,
                        subtitle = episodeSubtitle,
                        posterUrl = series.posterUrl,
                        backdropUrl = episodeBackdrop
                    )
                )
            )
        }
    )
}
