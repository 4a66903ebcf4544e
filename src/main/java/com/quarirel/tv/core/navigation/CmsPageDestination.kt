/*
 * Renders the CMS page route by reading the "slug" argument, URL-decoding it and passing it to
 * CmsPageScreen, whose back callback pops the navigation stack.
 */
package com.quarirel.tv.core.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.quarirel.tv.feature.cms.CmsPageScreen

/**
 * A missing slug argument is decoded from an empty string, so the screen never receives null.
 */
internal fun cmsPageDestination(
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val slug = Uri.decode(backStackEntry.arguments?.getString("slug") ?: "")
    CmsPageScreen(
        slug,
        { navController.popBackStack() },
    )
}
