package com.quarirel.tv.feature.common

import androidx.compose.runtime.Composable

/**
 * Shared placeholder for TV sections that are not implemented yet.
 */
@Composable
fun ComingSoonScreen(title: String, subtitle: String = "$title is being prepared for a future TV sprint.") {
    // No labels are passed, so this screen never shows action buttons.
    PlaceholderScaffold(title = title, subtitle = subtitle)
}
