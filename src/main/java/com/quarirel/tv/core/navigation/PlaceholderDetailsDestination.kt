/*
 * Replaceable composable for a details route; by default it ignores the back stack entry and its
 * AnimatedContentScope and shows PlaceholderDetailsScreen.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.quarirel.tv.feature.details.PlaceholderDetailsScreen

@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate", "UnusedReceiverParameter")
internal object PlaceholderDetailsDestination {
  @JvmField
  var content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PlaceholderDetailsScreen()
      }
}
