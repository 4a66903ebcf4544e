/*
 * Renders the details route as a static screen by passing a fixed title and explanatory subtitle
 * to the shared placeholder scaffold.
 */
package com.quarirel.tv.feature.details

import androidx.compose.runtime.Composable
import com.quarirel.tv.feature.common.PlaceholderScaffold

@Composable
fun PlaceholderDetailsScreen() {
    PlaceholderScaffold(
        title = "Details",
        subtitle = "Local placeholder details surface. Real metadata, entitlements, and playback actions are reserved for later TV sprints.",
    )
}
