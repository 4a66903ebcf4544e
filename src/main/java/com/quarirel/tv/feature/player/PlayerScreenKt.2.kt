/*
 * Draws the player's on-screen chrome: a small buffering badge with three pulsing dots, and a
 * full-screen overlay that layers a top bar, centered transport controls and a bottom timeline
 * over a gradient. The overlay holds no state of its own; it takes playback values, focus
 * requesters and callbacks from its caller and hands each to the child that uses it. All three
 * dots read one shared infinite transition, so their pulses stay in step.
 */
package com.quarirel.tv.feature.player

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.PlayerPresentationArgs

/**
 * Puts the dots on a translucent black pill, padded more widely than tall, so they stay readable
 * over moving video.
 */
@Composable
internal fun CompactBufferingIndicator() {
    Box(
        modifier = Modifier
            .background(
                color = TvColors.matteBlack.copy(alpha = 0.52f),
                shape = TvShapes.button,
            )
            .padding(
                horizontal = TvSpacing.large,
                vertical = TvSpacing.medium,
            ),
        contentAlignment = Alignment.Center,
    ) {
        BrandedLoadingDots()
    }
}

@Composable
internal fun BrandedLoadingDots() {
    // The transition is remembered, so it keeps running across recompositions instead of
    // restarting each time this is redrawn.
    val transition = rememberInfiniteTransition(label = "playerLoadingDots")
    // Progress sweeps from 0 to 1 over 960 ms and then jumps back to 0 (Restart, not Reverse), so
    // every cycle starts the same way; reading it through the delegate redraws the dots each
    // frame.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 960),
            repeatMode = RepeatMode.Restart,
        ),
        label = "playerLoadingDotsProgress",
    )

    // The dots share one size and one spacing, so only their alpha tells them apart.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(PlayerLoadingDotSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Each dot's alpha is offset by its index so the dots pulse in sequence.
        repeat(3) { index ->
            val alpha = loadingDotAlpha(progress = progress, index = index)
            // The alpha is applied to the focused brand red rather than to the whole box, so the
            // dot's size never changes.
            Box(
                modifier = Modifier
                    .size(PlayerLoadingDotSize)
                    .background(
                        color = TvColors.deepRedFocused.copy(alpha = alpha),
                        shape = TvShapes.button,
                    ),
            )
        }
    }
}

/**
 * Only forwards arguments to its children, by position; position, duration, buffering and the
 * content aspect ratio must already be computed by the caller.
 */
@Composable
internal fun PlayerOverlay(
    state: PlayerUiState.Ready,
    presentation: PlayerPresentationArgs,
    isPlaying: Boolean,
    position: Long,
    duration: Long,
    buffered: Long,
    contentAspectRatio: Float,
    playPauseFocusRequester: FocusRequester,
    audioFocusRequester: FocusRequester,
    subtitlesFocusRequester: FocusRequester,
    qualityFocusRequester: FocusRequester,
    speedFocusRequester: FocusRequester,
    selectedQualityOption: String,
    selectedSpeedOption: String,
    onTogglePlayPause: () -> Unit,
    onSkipBack: () -> Unit,
    onSkipForward: () -> Unit,
    onSeek: (Long) -> Unit,
    onOpenPanel: (PlayerPanel) -> Unit,
) {
    // The gradient's alpha goes 0.72 at the top, 0.08 in the middle and 0.8 at the bottom,
    // darkening the edges behind the bars while leaving the picture's center mostly clear.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        TvColors.matteBlack.copy(alpha = 0.72f),
                        TvColors.matteBlack.copy(alpha = 0.08f),
                        TvColors.matteBlack.copy(alpha = 0.8f),
                    ),
                ),
            )
            .padding(PlayerOverlayPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // The four top focus requesters are passed by position, so their order must match the
        // order PlayerTopBar expects.
        PlayerTopBar(
            state,
            presentation,
            audioFocusRequester,
            subtitlesFocusRequester,
            qualityFocusRequester,
            speedFocusRequester,
            selectedQualityOption,
            selectedSpeedOption,
            onOpenPanel,
            Modifier.align(Alignment.TopStart),
        )
        PlayerCenterControls(
            isPlaying,
            playPauseFocusRequester,
            onTogglePlayPause,
            onSkipBack,
            onSkipForward,
            Modifier.align(Alignment.Center),
        )
        // Besides the raw timings and the aspect ratio, the timeline gets its scrub preview straight
        // from the Ready state.
        PlayerBottomBar(
            position,
            duration,
            buffered,
            onSeek,
            state.timelineScrubPreview,
            contentAspectRatio,
            Modifier.align(Alignment.BottomStart),
        )
    }
}
