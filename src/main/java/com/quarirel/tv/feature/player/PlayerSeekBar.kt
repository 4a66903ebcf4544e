/*
 * Draws a TV player seek bar where D-pad Left/Right moves a pending "virtual" position rather than
 * seeking right away. Playback jumps there through onTimelineSeek once the presses pause. Three
 * remembered states are shared by moveVirtualSeek, commitVirtualSeek and the LaunchedEffect:
 * virtualPositionMs, seekDirection and seekImpulseCount. Key events feed moveVirtualSeek, each
 * change restarts the effect's timer, and the timer ends in commitVirtualSeek, which clears all
 * three. While a virtual position exists, the thumb, the accent fill and the scrub preview follow
 * it instead of the real playback position.
 */
package com.quarirel.tv.feature.player

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusIndicator
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.designsystem.theme.TvTokens
import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse
import kotlinx.coroutines.delay

@Composable
fun PlayerSeekBar(
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    onTimelineSeek: (Long) -> Unit,
    timelineScrubPreview: TimelineScrubPreviewResponse?,
    sourceAspect: Float
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = 1f,
        focusedElevation = PlayerFocusedElevation,
        glowPadding = TvSpacing.xSmall
    )
    // Null means no seek is pending. A non-null value is the target the user is steering toward,
    // and it is shown in place of positionMs.
    val virtualPositionState = remember { mutableStateOf<Long?>(null) }
    val seekDirectionState = remember { mutableStateOf<SeekDirection?>(null) }
    val seekImpulseCountState = remember { mutableStateOf(0) }
    val virtualPositionMs by virtualPositionState
    val displayPositionMs = virtualPositionMs ?: positionMs
    // All three fractions fall back to 0 when durationMs is not positive, which avoids dividing by
    // zero. For example, 30_000 of 120_000 ms gives 0.25.
    val displayFraction = if (durationMs > 0L) displayPositionMs.toFloat() / durationMs else 0f
    val positionFraction = if (durationMs > 0L) positionMs.toFloat() / durationMs else 0f
    val bufferedFraction = if (durationMs > 0L) bufferedMs.toFloat() / durationMs else 0f
    val isSeeking = virtualPositionMs != null
    // Seeking takes priority over focus, so the thumb keeps the seeking size even while focused.
    val thumbSize by animateDpAsState(
        targetValue = when {
            isSeeking -> PlayerSeekThumbSeekingSize
            focusState.isFocused -> PlayerSeekThumbFocusedSize
            else -> PlayerSeekThumbSize
        },
        animationSpec = TvAnimation.focusDpTween(),
        label = "playerSeekThumbSize"
    )

    LaunchedEffect(virtualPositionMs) {
        if (virtualPositionMs != null) {
            // Commit once no seek step has arrived for 850 ms; each step changes
            // virtualPositionMs, which restarts this effect and cancels the delay.
            delay(PlayerVirtualSeekIdleCommitMillis)
            // The commit sets virtualPositionMs back to null, which restarts this effect once
            // more, and the null check then makes that run do nothing.
            commitVirtualSeek(onTimelineSeek, durationMs, virtualPositionState, seekDirectionState, seekImpulseCountState)
        }
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(PlayerSeekFocusHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // Progress is given the display fraction, so these controls follow the pending target
        // rather than the player.
        StableTimelineControls(
            16.dp,
            modifier = Modifier.fillMaxWidth(),
            anchorToTimelineTrack = true,
            previewAnchorFraction = displayFraction,
            preview = {
                if (isSeeking) {
                    // The preview appears only while seeking and is fed displayPositionMs, so it
                    // matches where the seek will land rather than what is playing.
                    BoxWithConstraints {
                        PlayerSeekBarPreviewContent(
                            timelineScrubPreview = timelineScrubPreview,
                            displayedPositionMs = displayPositionMs,
                            sourceAspect = sourceAspect
                        )
                    }
                }
            },
            controls = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // This Box is the focus target. The key handler runs in the preview pass, so
                    // Left/Right are handled here before other handlers see them.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(PlayerSeekFocusHeight)
                            .tvFocusIndicator(interactionSource, focusState, cornerRadius = TvSpacing.xSmall)
                            .onPreviewKeyEvent { event ->
                                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                                // Only horizontal arrows are consumed. Every other key returns
                                // false and goes on to other handlers.
                                when (event.key) {
                                    Key.DirectionLeft -> {
                                        moveVirtualSeek(durationMs, positionMs, seekDirectionState, seekImpulseCountState, virtualPositionState, SeekDirection.Backward)
                                        true
                                    }
                                    Key.DirectionRight -> {
                                        moveVirtualSeek(durationMs, positionMs, seekDirectionState, seekImpulseCountState, virtualPositionState, SeekDirection.Forward)
                                        true
                                    }
                                    else -> false
                                }
                            }
                            .focusable(interactionSource = interactionSource)
                    ) {
                        // The layers paint in order, each over the last: a faint base track, then
                        // the buffered range, the played range, and finally the accent fill.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(PlayerSeekBarHeight)
                                .align(Alignment.CenterStart)
                                .clip(RoundedCornerShape(percent = 50))
                                .background(Color.White.copy(alpha = 0.24f))
                        )
                        if (bufferedFraction > 0f) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(bufferedFraction.coerceIn(0f, 1f))
                                    .height(PlayerSeekBarHeight)
                                    .align(Alignment.CenterStart)
                                    .clip(RoundedCornerShape(percent = 50))
                                    .background(Color.White.copy(alpha = 0.40f))
                            )
                        }
                        // When seeking backward, this white bar extends past the accent fill and
                        // shows where playback really is. When seeking forward, the accent runs
                        // beyond it.
                        if (positionFraction > 0f) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(positionFraction.coerceIn(0f, 1f))
                                    .height(PlayerSeekBarHeight)
                                    .align(Alignment.CenterStart)
                                    .clip(RoundedCornerShape(percent = 50))
                                    .background(Color.White.copy(alpha = 0.92f))
                            )
                        }
                        // When no seek is pending, this fraction equals positionFraction, so the
                        // accent fully covers the white played bar.
                        if (displayFraction > 0f) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(displayFraction.coerceIn(0f, 1f))
                                    .height(PlayerSeekBarHeight)
                                    .align(Alignment.CenterStart)
                                    .clip(RoundedCornerShape(percent = 50))
                                    .background(TvTokens.Accent)
                            )
                        }
                        // The thumb is centered on the display fraction of
                        // the bar's width and centered vertically in the focus height.
                        // For example, a width of 800 dp, a fraction of 0.5 and a 16 dp thumb give
                        // x = 392 dp.
                        Box(
                            modifier = Modifier
                                .size(thumbSize)
                                .offset(
                                    x = (this@BoxWithConstraints.maxWidth * displayFraction.coerceIn(0f, 1f)) - (thumbSize / 2),
                                    y = (PlayerSeekFocusHeight - thumbSize) / 2
                                )
                                .clip(RoundedCornerShape(percent = 50))
                                .background(Color.White)
                        )
                    }
                    // This adds a small gap under the timeline row inside the column.
                    Spacer(modifier = Modifier.height(TvSpacing.xxSmall))
                }
            }
        )
    }
}

// Repeated presses in the same direction grow the step; a change of direction starts over.
internal fun moveVirtualSeek(
    durationMs: Long,
    positionMs: Long,
    seekDirection: MutableState<SeekDirection?>,
    seekImpulseCount: MutableState<Int>,
    virtualPositionMs: MutableState<Long?>,
    direction: SeekDirection,
) {
    // With no known duration the press does nothing, but the key handler below still returns
    // true, so the event is consumed.
    if (durationMs <= 0L) return
    // For example, a third Right after two Rights gives a count of 3, while a Left after them
    // resets the count to 1.
    val nextImpulseCount = if (seekDirection.value == direction) seekImpulseCount.value + 1 else 1
    val step = acceleratedSeekStepMillis(nextImpulseCount)
    // Starting from the pending target lets repeated presses add up, even though playback has
    // not moved yet.
    val baseMs = virtualPositionMs.value ?: positionMs
    val targetMs = when (direction) {
        SeekDirection.Backward -> baseMs - step
        SeekDirection.Forward -> baseMs + step
    }
    // For example, a base of 5_000 ms with a backward step of 10_000 ms gives -5_000, which is
    // clamped to 0.
    virtualPositionMs.value = targetMs.coerceIn(0L, durationMs)
    seekDirection.value = direction
    seekImpulseCount.value = nextImpulseCount
}

internal fun commitVirtualSeek(
    onTimelineSeek: (Long) -> Unit,
    durationMs: Long,
    virtualPositionMs: MutableState<Long?>,
    seekDirection: MutableState<SeekDirection?>,
    seekImpulseCount: MutableState<Int>,
) {
    // If no seek is pending, nothing is sent.
    val target = virtualPositionMs.value ?: return
    // When the duration is not positive, the upper bound becomes the target itself, so only
    // the lower bound of 0 can apply.
    onTimelineSeek(target.coerceIn(0L, durationMs.takeIf { it > 0L } ?: target))
    // Clearing all three states means the next press starts a fresh sequence from the real
    // playback position with the smallest step.
    virtualPositionMs.value = null
    seekDirection.value = null
    seekImpulseCount.value = 0
}
