/*
 * Provides two TV buttons, primary and secondary, which differ only in the resting, focused and
 * border colors they hand to one private TvButton. TvButton reads focus from the interaction
 * source, animates the background toward the focused or resting color, and applies the focus
 * effect only while enabled. Select keys are handled on the preview key path so a click fires on
 * key release, while other clicks reach the clickable that shares the same interaction source.
 * Disabled buttons are dimmed and marked disabled for accessibility services.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Filled deep-red button with a transparent resting border; every other parameter passes through
 * to TvButton unchanged, so only the colors set here distinguish it from the secondary button.
 */
@Composable
fun TvPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentPadding: PaddingValues = PaddingValues(
        horizontal = TvSpacing.buttonHorizontal,
        vertical = TvSpacing.buttonVertical,
    ),
    minWidth: Dp = TvDimensions.buttonMinWidth,
    minHeight: Dp = TvDimensions.buttonMinHeight,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge,
    fontWeight: FontWeight = FontWeight.SemiBold,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    iconSize: Dp = TvDimensions.homeHeroButtonIconSize,
    iconSpacing: Dp = TvSpacing.homeHeroButtonIconGap,
    focusScale: Float = TvAnimation.ButtonFocusedScale,
    elevation: Dp = TvElevation.buttonFocused,
    glowPadding: Dp = TvFocus.buttonGlowPadding,
    glowColor: Color = TvColors.focusGlow,
) {
    TvButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        interactionSource = interactionSource,
        focusedBackgroundColor = TvColors.deepRedFocused,
        backgroundColor = TvColors.deepRed,
        borderColor = Color.Transparent,
        contentPadding = contentPadding,
        minWidth = minWidth,
        minHeight = minHeight,
        textStyle = textStyle,
        fontWeight = fontWeight,
        enabled = enabled,
        icon = icon,
        iconSize = iconSize,
        iconSpacing = iconSpacing,
        focusScale = focusScale,
        elevation = elevation,
        glowPadding = glowPadding,
        glowColor = glowColor,
    )
}

/**
 * Dark-surface button whose muted border gives it an outline at rest; on focus TvButton swaps that
 * border for the primary text color and the fill for the elevated surface color.
 */
@Composable
fun TvSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentPadding: PaddingValues = PaddingValues(
        horizontal = TvSpacing.buttonHorizontal,
        vertical = TvSpacing.buttonVertical,
    ),
    minWidth: Dp = TvDimensions.buttonMinWidth,
    minHeight: Dp = TvDimensions.buttonMinHeight,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge,
    fontWeight: FontWeight = FontWeight.SemiBold,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    iconSize: Dp = TvDimensions.homeHeroButtonIconSize,
    iconSpacing: Dp = TvSpacing.homeHeroButtonIconGap,
    focusScale: Float = TvAnimation.ButtonFocusedScale,
    elevation: Dp = TvElevation.buttonFocused,
    glowPadding: Dp = TvFocus.buttonGlowPadding,
    glowColor: Color = TvColors.focusGlow,
) {
    TvButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        interactionSource = interactionSource,
        focusedBackgroundColor = TvColors.elevatedSurface,
        backgroundColor = TvColors.surfaceBlack,
        borderColor = TvColors.textMuted,
        contentPadding = contentPadding,
        minWidth = minWidth,
        minHeight = minHeight,
        textStyle = textStyle,
        fontWeight = fontWeight,
        enabled = enabled,
        icon = icon,
        iconSize = iconSize,
        iconSpacing = iconSpacing,
        focusScale = focusScale,
        elevation = elevation,
        glowPadding = glowPadding,
        glowColor = glowColor,
    )
}

/**
 * Draws one button from caller-chosen colors: focus state drives the animated fill and border
 * color, the modifier chain orders key handling before clickable, and the content is an optional
 * icon followed by the label.
 */
@Composable
private fun TvButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    focusedBackgroundColor: Color,
    backgroundColor: Color,
    borderColor: Color,
    contentPadding: PaddingValues,
    minWidth: Dp,
    minHeight: Dp,
    textStyle: TextStyle,
    fontWeight: FontWeight,
    enabled: Boolean,
    icon: ImageVector?,
    iconSize: Dp,
    iconSpacing: Dp,
    focusScale: Float,
    elevation: Dp,
    glowPadding: Dp,
    glowColor: Color,
) {
    // The same interactionSource is passed to clickable below, so the focus state and the
    // clickable observe one shared stream of interactions.
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = focusScale,
        focusedElevation = elevation,
        glowPadding = glowPadding,
    )
    // Recomputes its target each time isFocused changes and tweens toward it, so a focus change
    // mid-animation redirects the color instead of jumping.
    val animatedBackground by animateColorAsState(
        targetValue = if (focusState.isFocused) focusedBackgroundColor else backgroundColor,
        animationSpec = TvAnimation.focusTween(),
        label = "buttonBackground",
    )
    val shape = TvShapes.button
    // Only enabled buttons get the TV focus treatment built from focusState, such as scale,
    // elevation and glow; a disabled button gets just a clipped fill in its resting color.
    val focusModifier = if (enabled) {
        Modifier.tvFocusable(
            focusState = focusState,
            shape = shape,
            backgroundColor = animatedBackground,
            focusGlowColor = glowColor,
        )
    } else {
        Modifier
            .clip(shape)
            .background(backgroundColor, shape)
    }

    // Order matters here: the minimum size is set before anything else, the key handler sits ahead
    // of clickable so it sees select keys first, and padding comes last so it insets only the
    // content and does not shrink the clickable or bordered area.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = minWidth, minHeight = minHeight)
            .then(focusModifier)
            .clip(shape)
            .background(animatedBackground)
            .border(
                BorderStroke(
                    TvFocus.buttonBorderWidth,
                    if (focusState.isFocused) TvColors.textPrimary else borderColor,
                ),
                shape,
            )
            // Fire the click on release of a select key (D-pad center / Enter) and consume both of
            // its events, so the clickable starts no press that it would never see released.
            .onPreviewKeyEvent { event ->
                if (enabled && event.isTvSelectKey()) {
                    // Both KeyDown and KeyUp return true, but onClick runs only on KeyUp, so one
                    // press and release of Enter gives exactly one click.
                    if (event.type == KeyEventType.KeyUp) onClick()
                    true
                } else {
                    // Any other key, or any key while disabled, is left unconsumed so D-pad
                    // navigation and the clickable still receive it.
                    false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
            .alpha(if (enabled) 1f else DisabledButtonAlpha)
            .semantics {
                // The label doubles as the accessibility description, which is why the icon below
                // sets its own description to null.
                contentDescription = text
                // Marks the node disabled so accessibility services announce it as unavailable,
                // matching the dimmed look.
                if (!enabled) disabled()
            }
            .padding(contentPadding),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The spacer is added only together with the icon, so a text-only button has no
            // leading gap before its label.
            if (icon != null) {
                // The icon is decorative; its tint is fixed to the primary text color whatever the
                // button's background.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = TvColors.textPrimary,
                )
                Spacer(modifier = Modifier.width(iconSpacing))
            }
            Text(
                text = text,
                color = TvColors.textPrimary,
                fontWeight = fontWeight,
                style = textStyle,
            )
        }
    }
}

/**
 * Applied through alpha to the whole button, fill, border, icon and text alike, so each is drawn
 * at 48 percent of its opacity.
 */
private const val DisabledButtonAlpha = 0.48f

/**
 * Treats the D-pad center, the main Enter key and the numeric keypad Enter as select; any other
 * key returns false and is not handled as a click.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
