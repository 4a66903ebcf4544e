/*
 * One drawer entry, pairing a destination with its visible label and icon.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class NavigationItem(
    val destination: TvDestination,
    val label: String,
    val icon: ImageVector,
)
