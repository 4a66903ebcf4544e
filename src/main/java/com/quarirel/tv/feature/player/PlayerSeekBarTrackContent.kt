/*
 * Draws a layered seek bar and a focusable circular thumb that handles D-pad input. Four bars of
 * the same height stack from the start edge: the full track, then the buffered, actually-played
 * and displayed-played fills, with later boxes drawn on top. The thumb sits at playedProgress.
 * Left and right keys pass a direction to moveVirtualSeek. Confirm keys, or losing focus while a
 * virtual position is pending, call commitVirtualSeek with onTimelineSeek. Both helpers share the
 * caller's seekDirection, seekImpulseCount and virtualPositionMs states.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.focus.TvFocusState
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes

@Composable
internal fun BoxWithConstraintsScope.PlayerSeekBarTrackContent(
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
    // Full-width background track, drawn first so every fill and the thumb appear over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(PlayerSeekBarHeight)
            // Reports the track's top edge as an alignment line for the surrounding layout.
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // The size stays the same as the measured child. The alignment line value 0 marks
                // this box's own top edge.
                layout(
                    placeable.width,
                    placeable.height,
                    mapOf(TimelineTrackTop to 0),
                ) {
                    // placeRelative mirrors the position in right-to-left layouts.
                    placeable.placeRelative(0, 0)
                }
            }
            .background(
                color = TvColors.textPrimary.copy(alpha = 0.16f),
                shape = TvShapes.button,
            ),
    )
    // Clamping keeps out-of-range values inside the track. For example, 1.3 fills the full width
    // and -0.1 draws nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth(bufferedProgress.coerceIn(0f, 1f))
            .height(PlayerSeekBarHeight)
            .background(
                color = TvColors.textPrimary.copy(alpha = 0.34f),
                shape = TvShapes.button,
            ),
    )
    // The opaque playedProgress fill covers this translucent fill. It only shows where
    // actualPlayedProgress is ahead. For example, with an actual value of 0.6 and a played value
    // of 0.4, it shows from 40% to 60% of the track.
    Box(
        modifier = Modifier
            .fillMaxWidth(actualPlayedProgress.coerceIn(0f, 1f))
            .height(PlayerSeekBarHeight)
            .background(
                color = TvColors.deepRed.copy(alpha = 0.72f),
                shape = TvShapes.button,
            ),
    )
    // This opaque fill is drawn last among the bars. It uses the same clamped fraction that
    // positions the thumb.
    Box(
        modifier = Modifier
            .fillMaxWidth(playedProgress.coerceIn(0f, 1f))
            .height(PlayerSeekBarHeight)
            .background(
                color = TvColors.deepRed,
                shape = TvShapes.button,
            ),
    )
    // The thumb is capped at the track width, so a very narrow layout cannot push it past the
    // track.
    val visibleThumbSize = minOf(thumbSize.value, maxWidth)
    // Centers the thumb on the progress point. For example, with a 400dp width, progress 0.5 and a
    // 16dp thumb, the result is 200 - 8 = 192dp.
    val thumbX =
        (maxWidth * playedProgress.coerceIn(0f, 1f)) -
            (visibleThumbSize / 2)
    // The offset is clamped so the thumb stays inside the track. At progress 0, the raw value -8dp
    // becomes 0. At progress 1, the raw value 392dp becomes 384dp. coerceAtLeast stops the upper
    // bound from dropping below zero when the thumb fills the width.
    Box(
        modifier = Modifier
            .offset(
                x = thumbX.coerceIn(
                    0.dp,
                    (maxWidth - visibleThumbSize)
                        .coerceAtLeast(0.dp),
                ),
            )
            .size(visibleThumbSize)
            .onPreviewKeyEvent { keyEvent ->
                when (keyEvent.key) {
                    // Both KeyDown and KeyUp are consumed, so horizontal presses never move focus
                    // off the thumb. Only KeyDown events, including the repeats sent while a key
                    // is held, trigger a move.
                    Key.DirectionLeft,
                    Key.DirectionRight,
                    -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            moveVirtualSeek(
                                durationMs = durationMs,
                                positionMs = positionMs,
                                seekDirection = seekDirection,
                                seekImpulseCount = seekImpulseCount,
                                virtualPositionMs = virtualPositionMs,
                                direction = if (keyEvent.key == Key.DirectionLeft) {
                                    // Left maps to Backward and right maps to Forward.
                                    SeekDirection.Backward
                                } else {
                                    SeekDirection.Forward
                                },
                            )
                        }
                        true
                    }

                    // Center, Enter and NumPad Enter all confirm the pending seek. Only KeyDown
                    // commits, and KeyUp is consumed so it reaches nothing else. Any other key
                    // returns false and passes on to other handlers.
                    Key.DirectionCenter,
                    Key.Enter,
                    Key.NumPadEnter,
                    -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            commitVirtualSeek(
                                onTimelineSeek = onTimelineSeek,
                                durationMs = durationMs,
                                virtualPositionMs = virtualPositionMs,
                                seekDirection = seekDirection,
                                seekImpulseCount = seekImpulseCount,
                            )
                        }
                        true
                    }

                    else -> false
                }
            }
            // A pending virtual seek is applied when the thumb loses focus.
            .onFocusChanged { state ->
                if (!state.hasFocus && virtualPositionMs.value != null) {
                    // This only runs when focus leaves while a virtual position is pending, so
                    // moving away after no left or right press does not seek.
                    commitVirtualSeek(
                        onTimelineSeek = onTimelineSeek,
                        durationMs = durationMs,
                        virtualPositionMs = virtualPositionMs,
                        seekDirection = seekDirection,
                        seekImpulseCount = seekImpulseCount,
                    )
                }
            }
            .focusable(
                interactionSource = interactionSource,
            )
            .semantics {
                // Screen readers announce this label for the thumb. The shadow's elevation comes
                // from focusState, and a circular white fill draws the thumb itself.
                contentDescription = "Playback progress"
            }
            .shadow(
                elevation = focusState.elevation,
                shape = CircleShape,
                clip = false,
                ambientColor = TvColors.textPrimary,
                spotColor = TvColors.textPrimary,
            )
            .background(
                color = TvColors.textPrimary,
                shape = CircleShape,
            ),
    )
}
