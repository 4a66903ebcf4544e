/*
 * Groups the brand's primary, focused-primary and focus-glow colors into one value.
 */
package com.quarirel.tv.core.config

import androidx.compose.ui.graphics.Color

data class BrandColorTokens(
    val primary: Color,
    val primaryFocused: Color,
    val focusGlow: Color,
)
