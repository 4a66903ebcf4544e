package com.quarirel.tv.core.navigation

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

// On each emission, clears the back stack and opens login unless splash or login is already shown.
internal class LoginRedirectCollector(
    private val navController: NavHostController,
) : FlowCollector<Unit> {
    /**
     * Splash picks its own destination and login is already the target, so redirecting from either
     * would only stack a second screen.
     */
    override suspend fun emit(value: Unit) {
        val current = navController.currentDestination?.route
        if (current != TvDestination.Splash.route && current != TvDestination.Login.route) {
            navController.navigate(TvDestination.Login.route) {
                // Popping the graph itself, inclusive, empties the back stack, so Back from login
                // never reaches a signed-in screen.
                popUpTo(navController.graph.id) { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
