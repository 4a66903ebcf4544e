/*
 * Builds a square, focusable icon button for the TV player controls, widened to minWidth for text
 * labels. An outer fixed-size box carries focus styling, key and click handling and the
 * accessibility label, and an inner box sizes and centres the supplied icon. Focus wiring is
 * optional: a focus requester and a down-direction target are attached only when passed. The
 * constants at the end supply the default sizes.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
internal fun PlayerIconButton(
    contentDescription: String,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    buttonSize: Dp = PlayerControlSize,
    iconSize: Dp = PlayerControlIconSize,
    minWidth: Dp = buttonSize
) {
    // The one remembered interaction source goes to both the focus state and clickable, so both
    // see the same interactions across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(interactionSource, focusedScale = 1.04f, focusedElevation = PlayerFocusedElevation, glowPadding = TvSpacing.xSmall)
    // A null requester adds an empty Modifier, leaving the chain unchanged. The requester and the
    // down target come before tvFocusable so they bind to its focus target.
    Box(
        modifier = Modifier
            .height(buttonSize)
            .width(maxOf(buttonSize, minWidth))
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .then(
                if (downFocusRequester != null) Modifier.focusProperties { down = downFocusRequester } else Modifier
            )
            .tvFocusable(
                focusState = focusState,
                shape = TvShapes.button,
                backgroundColor = TvColors.matteBlack.copy(alpha = 0.58f),
                borderBrush = Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)),
                focusGlowColor = TvColors.textPrimary.copy(alpha = 0.16f)
            )
            // A TV select key triggers the click on key-up.
            .onPreviewKeyEvent {
                if (
                    it.type == KeyEventType.KeyUp &&
                    it.isTvSelectKey()
                ) {
                    // Returning true consumes the key-up so it does not travel on to clickable's
                    // own key handling.
                    onClick()
                    true
                } else {
                    // Key-down events and other keys pass through, so D-pad navigation still moves
                    // focus.
                    false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center
    ) {
        // Limits the icon to iconSize. For example, 26 dp inside the default 56 dp button leaves
        // 15 dp on each side.
        Box(modifier = Modifier.height(iconSize).widthIn(min = iconSize), contentAlignment = Alignment.Center) {
            icon()
        }
    }
}

private val PlayerControlSize = 56.dp

private val PlayerControlIconSize = 26.dp
