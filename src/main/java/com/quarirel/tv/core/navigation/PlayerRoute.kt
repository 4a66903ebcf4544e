/*
 * Rebuilds the player's input from the navigation arguments of the current back stack entry and
 * renders PlayerScreen with it. The playback target (type, id, start position) and the optional
 * display text and images are read separately, and exiting pops this entry.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackTarget
import com.quarirel.tv.feature.player.PlayerScreen

internal class PlayerRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val contentType = PlaybackContentType.fromRoute(backStackEntry.arguments?.getString("contentType").orEmpty())
        val contentId = backStackEntry.arguments?.getString("contentId").orEmpty()
        // Bundle.getInt already yields 0 for a missing key, so the elvis only matters when the
        // entry has no arguments bundle at all; in both cases playback starts at 0 seconds.
        val startPositionSeconds =
            backStackEntry.arguments?.getInt("startPositionSeconds") ?: 0
        // A missing arguments bundle or key gives null through the safe call before toNullIfBlank
        // is applied to each field.
        val presentationArgs =
            PlayerPresentationArgs(
                title =
                    backStackEntry.arguments
                        ?.getString("title")
                        .toNullIfBlank(),
                subtitle =
                    backStackEntry.arguments
                        ?.getString("subtitle")
                        .toNullIfBlank(),
                posterUrl =
                    backStackEntry.arguments
                        ?.getString("posterUrl")
                        .toNullIfBlank(),
                backdropUrl =
                    backStackEntry.arguments
                        ?.getString("backdropUrl")
                        .toNullIfBlank(),
            )

        PlayerScreen(
            target =
                PlaybackTarget(
                    contentType = contentType,
                    contentId = contentId,
                    startPositionSeconds = startPositionSeconds,
                ),
            args = presentationArgs,
            onExit = remember(navController) {
                {
                    // Returns to whatever opened the player; the Boolean result of popBackStack is
                    // ignored.
                    navController.popBackStack()
                }
            },
        )
    }
}
