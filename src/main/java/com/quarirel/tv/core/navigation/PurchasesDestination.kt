/*
 * Purchases has no dedicated screen, so its route shows ComingSoonDestination labelled "Purchases"
 * and passes the navigation state and top-level callback through unchanged.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal fun purchasesDestination(
    navigationState: NavigationState,
    onTopLevelNavigate: (TvDestination) -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ComingSoonDestination(navigationState, onTopLevelNavigate, "Purchases")
}
