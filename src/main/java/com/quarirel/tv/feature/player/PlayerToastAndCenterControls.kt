/*
 * Draws two parts of the player overlay: a toast that fades in to show a confirmation's label
 * above its value, and a row of rewind, play/pause and forward buttons. Both hold no state of
 * their own. The toast is shown only while the caller passes a non-null confirmation, and the
 * buttons only pass clicks to the caller's callbacks. The caller owns the FocusRequester; only the
 * play/pause button is given it.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Outer size of the play/pause button, passed as buttonSize; the 38.dp glyph below is drawn inside
 * it as iconSize.
 */
private val PlayerPrimaryControlSize = 64.dp
/**
 * Lifts the toast 126.dp above whatever edge its caller aligns it to.
 */
private val PlayerConfirmationBottomPadding = 126.dp
private val PlayerConfirmationHorizontalPadding = 18.dp
private val PlayerConfirmationVerticalPadding = 10.dp
private val PlayerPrimaryControlIconSize = 38.dp

/**
 * Shows a two-line card for a non-null confirmation: a dimmed label over a bolder value.
 */
@Composable
internal fun PlayerConfirmationToast(
    confirmation: PlayerConfirmation?,
    modifier: Modifier = Modifier,
) {
    // A null confirmation hides the toast. It fades in with the hero-content timing and fades out
    // with the focus timing. The bottom padding sits on the animated container, not on the card.
    // The last confirmation shown is kept, so the card still has its text while it fades out.
    var shownConfirmation by remember { mutableStateOf(confirmation) }
    if (confirmation != null) shownConfirmation = confirmation
    AnimatedVisibility(
        visible = confirmation != null,
        modifier = modifier.padding(bottom = PlayerConfirmationBottomPadding),
        enter = fadeIn(animationSpec = TvAnimation.heroContentTween()),
        exit = fadeOut(animationSpec = TvAnimation.focusTween()),
    ) {
        // Checking visible does not narrow the nullable type, so this check is what allows label
        // and value to be read below.
        val shown = shownConfirmation
        if (shown != null) {
            // The card is a 72% matte black fill with a faint 12% border. It stacks its lines
            // xSmall apart and centres them horizontally.
            Column(
                modifier = Modifier
                    .background(color = TvColors.matteBlack.copy(alpha = 0.72f), shape = TvShapes.card)
                    .border(
                        width = TvFocus.buttonBorderWidth,
                        color = TvColors.textPrimary.copy(alpha = 0.12f),
                        shape = TvShapes.card,
                    )
                    .padding(
                        horizontal = PlayerConfirmationHorizontalPadding,
                        vertical = PlayerConfirmationVerticalPadding,
                    ),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // At 11.sp and 68% alpha the label reads as a caption.
                Text(
                    text = shown.label,
                    color = TvColors.textPrimary.copy(alpha = 0.68f),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 11.sp,
                        lineHeight = 14.sp,
                    ),
                )
                // The value is the larger line. Long values are cut to one line with an ellipsis.
                Text(
                    text = shown.value,
                    color = TvColors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 14.sp,
                        lineHeight = 18.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Lays out three buttons in a row, spaced large. isPlaying picks both the icon and the spoken
 * description of the middle button.
 */
@Composable
internal fun PlayerCenterControls(
    isPlaying: Boolean,
    requester: FocusRequester,
    onPlayPause: () -> Unit,
    onRewind: () -> Unit,
    onForward: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Left to right the order is rewind, play/pause, forward. The requester goes only to the
    // middle button.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.large),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Side buttons pass no buttonSize or iconSize, so they use PlayerIconButton's defaults
        // and look smaller than the centre button.
        PlayerIconButton(
            contentDescription = "Rewind 10 seconds",
            icon = {
                PlayerSkip10sIcon(
                    direction = PlayerSkipDirection.Rewind,
                    tint = TvColors.textPrimary,
                )
            },
            onClick = onRewind,
        )
        // The primary play/pause button is larger and receives the initial focus.
        PlayerIconButton(
            contentDescription = if (isPlaying) "Pause" else "Play",
            icon = {
                Icon(
                    imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = null,
                    tint = TvColors.textPrimary,
                )
            },
            onClick = onPlayPause,
            focusRequester = requester,
            buttonSize = PlayerPrimaryControlSize,
            iconSize = PlayerPrimaryControlIconSize,
        )
        // This mirrors the rewind button, with the skip icon's direction reversed and onForward as
        // the click.
        PlayerIconButton(
            contentDescription = "Forward 10 seconds",
            icon = {
                PlayerSkip10sIcon(
                    direction = PlayerSkipDirection.Forward,
                    tint = TvColors.textPrimary,
                )
            },
            onClick = onForward,
        )
    }
}
