/*
 * Animates a focus look for TV items and applies it through modifiers. rememberTvFocusState
 * watches the focus flag of an interaction source and animates scale, elevation, border width and
 * glow alpha between resting and focused targets, then packs the current values into a
 * TvFocusState. The modifiers only read that state to draw. The focusable at the end of each chain
 * must use the same interaction source as the state, so that focus changes flow back into the
 * animations.
 */
package com.quarirel.tv.core.designsystem.focus

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes

/**
 * Must be called from composition. It recomposes on each animation frame while a transition runs.
 * The default interaction source is remembered per call site, so it stays the same across
 * recompositions.
 */
@Composable
fun rememberTvFocusState(
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    focusedScale: Float = TvAnimation.FocusedScale,
    focusedElevation: Dp = TvElevation.focused,
    glowPadding: Dp = TvFocus.glowPadding,
): TvFocusState {
    // The State turns true on a focus interaction and false on unfocus. All four animations read
    // this one flag, so they switch targets together.
    val isFocused = interactionSource.collectIsFocusedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isFocused.value) focusedScale else TvAnimation.RestingScale,
        animationSpec = TvAnimation.focusSpring(),
        label = "tvFocusScale",
    )
    val elevation by animateDpAsState(
        targetValue = if (isFocused.value) focusedElevation else TvElevation.resting,
        animationSpec = TvAnimation.focusDpTween(),
        label = "tvFocusElevation",
    )
    val borderWidth by animateDpAsState(
        targetValue = if (isFocused.value) TvFocus.borderWidth else TvFocus.restingBorderWidth,
        animationSpec = TvAnimation.focusDpTween(),
        label = "tvFocusBorder",
    )
    val glowAlpha by animateFloatAsState(
        targetValue = if (isFocused.value) TvFocus.focusedGlowAlpha else TvFocus.restingGlowAlpha,
        animationSpec = TvAnimation.focusTween(),
        label = "tvFocusGlowAlpha",
    )

    // A new snapshot is built on every recomposition. glowPadding is not animated and is passed
    // through as given.
    return TvFocusState(
        isFocused = isFocused.value,
        interactionSource = interactionSource,
        scale = scale,
        elevation = elevation,
        borderWidth = borderWidth,
        glowPadding = glowPadding,
        glowAlpha = glowAlpha,
    )
}

/**
 * Pads the item to leave room for its glow, scales and lifts it by the focus state,
 * and draws the glow, background and border around it.
 */
fun Modifier.tvFocusable(
    focusState: TvFocusState,
    shape: Shape = TvShapes.focusable,
    backgroundColor: Color = TvColors.elevatedSurface,
    borderBrush: Brush = Brush.linearGradient(
        listOf(TvColors.deepRedFocused, TvColors.focusGlow),
    ),
    focusGlowColor: Color = TvColors.focusGlow,
    clipContent: Boolean = true,
): Modifier {
    // Only the glow fill fades with focus. The shadow below keeps the full glow colour.
    val responsiveGlow = focusGlowColor.copy(alpha = focusState.glowAlpha)
    // Order matters here. The outer padding reserves glowPadding outside the scaled area. scale
    // then enlarges the shadow, the glow fill and everything inside together. The inner
    // contentInset padding leaves a ring of glow fill showing around the background.
    val scaledContainer = this
        .padding(focusState.glowPadding)
        .scale(focusState.scale)
        .shadow(
            elevation = focusState.elevation,
            shape = shape,
            clip = false,
            ambientColor = focusGlowColor,
            spotColor = focusGlowColor,
        )
        .background(responsiveGlow, shape)
        .padding(TvFocus.contentInset)

    // Clipping comes after the glow and shadow, so only the inner content and background are
    // clipped to the shape.
    val contentContainer = if (clipContent) {
        scaledContainer.clip(shape)
    } else {
        scaledContainer
    }

    // The background and border are drawn inside the inset. focusable reports focus to the state's
    // interaction source, which drives the animations in rememberTvFocusState.
    return contentContainer
        .background(color = backgroundColor, shape = shape)
        .border(
            border = BorderStroke(
                width = focusState.borderWidth,
                brush = borderBrush,
            ),
            shape = shape,
        )
        .focusable(interactionSource = focusState.interactionSource)
}

/**
 * Makes the item focusable through [interactionSource] and rings it with the focus glow colour
 * at the focus state's border width; no scale, glow fill or background.
 */
fun Modifier.tvFocusIndicator(
    interactionSource: MutableInteractionSource,
    focusState: TvFocusState,
    cornerRadius: Dp,
): Modifier = this
    .border(
        border = BorderStroke(width = focusState.borderWidth, color = TvColors.focusGlow),
        shape = RoundedCornerShape(cornerRadius),
    )
    .focusable(interactionSource = interactionSource)
