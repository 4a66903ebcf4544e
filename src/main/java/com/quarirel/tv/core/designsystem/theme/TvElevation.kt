package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

/**
 * Focus elevation values for large-screen navigation.
 */
object TvElevation {
    /**
     * Zero, so unfocused items cast no shadow until focus raises them.
     */
    val Resting = 0.dp
    val Focused = 18.dp
    val ButtonFocused = 12.dp
}
