/*
 * Hooks the continue-watching destination into navigation by rendering the shared
 * ComingSoonDestination placeholder, passing its navigation state and top-level click handler
 * straight through with a fixed title.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal class ContinueWatchingRoute(
    private val navigationState: NavigationState,
    private val onTopLevelNavigate: (TvDestination) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ComingSoonDestination(
            navigationState = navigationState,
            onDestinationClick = onTopLevelNavigate,
            title = "Continue Watching",
        )
    }
}
