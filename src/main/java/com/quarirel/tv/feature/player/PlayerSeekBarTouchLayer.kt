/*
 * Fills the full width at a fixed touch height and aligns its content to the vertical center of
 * the start edge. It passes every argument unchanged to PlayerSeekBarTrackContent, which draws the
 * track and handles key input.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.quarirel.tv.core.designsystem.focus.TvFocusState

@Composable
internal fun PlayerSeekBarTouchLayer(
    bufferedProgress: Float,
    actualPlayedProgress: Float,
    playedProgress: Float,
    durationMs: Long,
    positionMs: Long,
    onTimelineSeek: (Long) -> Unit,
    interactionSource: MutableInteractionSource,
    focusState: TvFocusState,
    thumbSize: State<Dp>,
    seekDirection: MutableState<SeekDirection?>,
    seekImpulseCount: MutableState<Int>,
    virtualPositionMs: MutableState<Long?>,
) {
    // BoxWithConstraints provides maxWidth, which the track content needs to place the thumb. The
    // content function is an extension on BoxWithConstraintsScope, so it can only be called inside
    // a scope like this one.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(PlayerSeekTouchHeight),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The caller owns the three MutableState values, so a pending virtual seek stays in place
        // across recompositions of this layer.
        PlayerSeekBarTrackContent(
            bufferedProgress = bufferedProgress,
            actualPlayedProgress = actualPlayedProgress,
            playedProgress = playedProgress,
            durationMs = durationMs,
            positionMs = positionMs,
            onTimelineSeek = onTimelineSeek,
            interactionSource = interactionSource,
            focusState = focusState,
            thumbSize = thumbSize,
            seekDirection = seekDirection,
            seekImpulseCount = seekImpulseCount,
            virtualPositionMs = virtualPositionMs,
        )
    }
}
