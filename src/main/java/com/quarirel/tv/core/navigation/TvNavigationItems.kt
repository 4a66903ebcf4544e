/*
 * Defines the ordered list of drawer entries that NavigationState uses by default, each tying a
 * destination to its label and an outlined Material icon.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LiveTv
import androidx.compose.material.icons.outlined.LocalMovies
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.Tv

/**
 * The list holds nine entries and leaves out TvDestination.Settings, so NavigationState can report
 * Settings as current, including for settings/cms routes, while no entry here matches it; LiveTv
 * is labelled "Live Stream".
 */
val TvNavigationItems: List<NavigationItem> =
    listOf(
        NavigationItem(TvDestination.Home, "Home", Icons.Outlined.Home),
        NavigationItem(TvDestination.Search, "Search", Icons.Outlined.Search),
        NavigationItem(TvDestination.ContinueWatching, "Continue Watching", Icons.Outlined.PlayCircle),
        NavigationItem(TvDestination.MyList, "My List", Icons.Outlined.FavoriteBorder),
        NavigationItem(TvDestination.Movies, "Movies", Icons.Outlined.LocalMovies),
        NavigationItem(TvDestination.Series, "Series", Icons.Outlined.Tv),
        NavigationItem(TvDestination.LiveTv, "Live Stream", Icons.Outlined.LiveTv),
        NavigationItem(TvDestination.Purchases, "Purchases", Icons.Outlined.ShoppingCart),
        NavigationItem(TvDestination.Profile, "Profile", Icons.Outlined.Person),
    )
