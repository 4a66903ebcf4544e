/*
 * Hosts TvLoginScreen in the nav graph and, once it reports authentication, swaps Login for Home
 * on the back stack.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.feature.auth.TvLoginScreen

internal class LoginDestination(
    private val navController: NavHostController
) {
    @Composable
    @Suppress("UnusedParameter")
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val onAuthenticated = remember(navController) {
            {
                TvLog.d(NavigationLogTag, "TV pairing authenticated; navigating to Home")
                // popUpTo on Login with inclusive removes Login itself, so Back from Home cannot
                // return to pairing. launchSingleTop prevents a second Home entry when Home is
                // already on top.
                navController.navigate(TvDestination.Home.route) {
                    popUpTo(TvDestination.Login.route) {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
            }
        }
        TvLoginScreen(onAuthenticated = onAuthenticated)
    }
}
