/*
 * Focus-indication constants: border widths, glow paddings and glow alphas for focused versus
 * resting elements.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.unit.dp

object TvFocus {
    val borderWidth = 2.dp
    val buttonBorderWidth = 1.dp
    val contentInset = 2.dp
    val glowPadding = 10.dp
    val buttonGlowPadding = 6.dp
    /**
     * With restingGlowAlpha at 0f, a resting element shows neither border nor glow.
     */
    val restingBorderWidth = 0.dp

    const val focusedGlowAlpha = 0.24f
    const val restingGlowAlpha = 0f
}
