package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

object TvFocus {
    val BorderWidth = 2.dp
    val ButtonBorderWidth = 1.dp
    val ContentInset = 2.dp
    val GlowPadding = 10.dp
    val ButtonGlowPadding = 6.dp
    /**
     * Zero width and zero alpha leave unfocused items with no visible ring.
     */
    val RestingBorderWidth = 0.dp

    const val FocusedGlowAlpha = 0.24f
    const val RestingGlowAlpha = 0f
}
