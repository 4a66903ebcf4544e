/*
 * Shows the splash screen and supplies its two exits, to home or to login.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.feature.splash.SplashScreen

internal class SplashRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        SplashScreen(
            onNavigateToHome = remember(navController) {
                {
                    // Popping up to Splash inclusively removes the splash entry as home is opened,
                    // so Back from home cannot return to it.
                    navController.navigate(TvDestination.Home.route) {
                        popUpTo(TvDestination.Splash.route) { inclusive = true }
                    }
                }
            },
            onNavigateToLogin = remember(navController) {
                {
                    // Login uses the same inclusive pop, so splash is removed here too and Back
                    // from login cannot reach it.
                    navController.navigate(TvDestination.Login.route) {
                        popUpTo(TvDestination.Splash.route) { inclusive = true }
                    }
                }
            },
        )
    }
}
