package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

/**
 * Focus elevation values for large-screen navigation.
 */
object TvElevation {
    /**
     * Zero, so unfocused items cast no shadow until focus raises them.
     */
    val resting = 0.dp
    val focused = 18.dp
    val buttonFocused = 12.dp
}
