/*
 * Maps the current route string to the top-level destination the drawer should highlight, and
 * answers whether a given destination is that one.
 */
package com.quarirel.tv.core.navigation

data class NavigationState(
    val currentRoute: String?,
    val items: List<NavigationItem> = TvNavigationItems,
) {
    /**
     * Exact top-level routes match first; other routes fall back to prefix checks, so
     * "movie-details/42" resolves to Movies, while null or unknown routes give null.
     */
    fun currentTopLevelDestination(): TvDestination? =
        when (currentRoute) {
            TvDestination.Home.route -> TvDestination.Home
            TvDestination.Search.route -> TvDestination.Search
            TvDestination.ContinueWatching.route -> TvDestination.ContinueWatching
            TvDestination.MyList.route -> TvDestination.MyList
            TvDestination.Movies.route -> TvDestination.Movies
            TvDestination.Series.route -> TvDestination.Series
            TvDestination.LiveTv.route -> TvDestination.LiveTv
            TvDestination.Purchases.route -> TvDestination.Purchases
            TvDestination.Profile.route -> TvDestination.Profile
            TvDestination.Settings.route -> TvDestination.Settings
            else ->
                when {
                    currentRoute == null -> null
                    currentRoute.startsWith("settings/cms") -> TvDestination.Settings
                    currentRoute.startsWith("movie-details") -> TvDestination.Movies
                    currentRoute.startsWith("series-details") -> TvDestination.Series
                    else -> null
                }
        }

    /**
     * Compares by route, so no destination is selected when the current top-level destination is
     * null.
     */
    fun isSelected(destination: TvDestination): Boolean =
        currentTopLevelDestination()?.route == destination.route
}
