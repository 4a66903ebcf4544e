/*
 * Holds one recomposition's focus values from rememberTvFocusState, which the focus modifiers read
 * when drawing.
 */
package com.quarirel.tv.core.designsystem.focus

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.unit.Dp

data class TvFocusState(
    val isFocused: Boolean,
    val interactionSource: MutableInteractionSource,
    val scale: Float,
    val elevation: Dp,
    val borderWidth: Dp,
    val glowPadding: Dp,
    val glowAlpha: Float,
)
