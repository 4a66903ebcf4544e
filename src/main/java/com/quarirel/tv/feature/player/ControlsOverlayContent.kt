/*
 * Renders the player controls overlay from caller-owned state: each MutableState or
 * MutableLongState is read to a plain value and passed to PlayerOverlay, along with an aspect
 * ratio taken from the ExoPlayer's current video size. The overlay's callbacks act on the
 * ExoPlayer directly, and each one first calls showControls with controlsVisible and
 * controlsActivityTick. Opening a panel writes the same panel to both focusRestorePanel and
 * playerPanel.
 */
package com.quarirel.tv.feature.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

import com.quarirel.tv.core.navigation.PlayerPresentationArgs

@Composable
internal fun AnimatedVisibilityScope.ControlsOverlayContent(
    state: PlayerUiState.Ready,
    presentation: PlayerPresentationArgs,
    player: ExoPlayer,
    playPauseFocusRequester: FocusRequester,
    audioFocusRequester: FocusRequester,
    subtitlesFocusRequester: FocusRequester,
    qualityFocusRequester: FocusRequester,
    speedFocusRequester: FocusRequester,
    isPlaying: MutableState<Boolean>,
    positionMs: MutableLongState,
    durationMs: MutableLongState,
    bufferedMs: MutableLongState,
    selectedQualityOption: MutableState<String>,
    selectedSpeedOption: MutableState<String>,
    controlsVisible: MutableState<Boolean>,
    controlsActivityTick: MutableLongState,
    focusRestorePanel: MutableState<PlayerPanel?>,
    playerPanel: MutableState<PlayerPanel?>,
) {
    // videoSize is a plain ExoPlayer getter, not Compose state, so a new size is picked up only
    // when this function recomposes for some other reason.
    val videoSize = player.videoSize
    // Skip back clamps at 0, so a position below SeekStepMillis lands at the start. Skip forward
    // clamps at the duration, or at Long.MAX_VALUE when the duration is not positive, as with
    // C.TIME_UNSET before it is known.
    PlayerOverlay(
        state = state,
        presentation = presentation,
        isPlaying = isPlaying.value,
        position = positionMs.longValue,
        duration = durationMs.longValue,
        buffered = bufferedMs.longValue,
        // Falls back to 16:9 until the video size is known.
        contentAspectRatio = if (videoSize.width > 0 && videoSize.height > 0) {
            // The ratio accounts for non-square pixels: 1440 x 1080 with a pixel ratio of 4/3
            // gives 1440 * 1.333 / 1080 ≈ 1.778, the same as 1920 x 1080 with square pixels.
            videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        } else {
            1.7777778f
        },
        playPauseFocusRequester = playPauseFocusRequester,
        audioFocusRequester = audioFocusRequester,
        subtitlesFocusRequester = subtitlesFocusRequester,
        qualityFocusRequester = qualityFocusRequester,
        speedFocusRequester = speedFocusRequester,
        selectedQualityOption = selectedQualityOption.value,
        selectedSpeedOption = selectedSpeedOption.value,
        onTogglePlayPause = {
            showControls(controlsVisible, controlsActivityTick)
            if (player.isPlaying) player.pause() else player.play()
        },
        onSkipBack = {
            showControls(controlsVisible, controlsActivityTick)
            player.seekTo((player.currentPosition - SeekStepMillis).coerceAtLeast(0L))
        },
        onSkipForward = {
            showControls(controlsVisible, controlsActivityTick)
            val dur = player.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
            player.seekTo((player.currentPosition + SeekStepMillis).coerceAtMost(dur))
        },
        onSeek = { target ->
            showControls(controlsVisible, controlsActivityTick)
            player.seekTo(target)
        },
        onOpenPanel = { panel ->
            showControls(controlsVisible, controlsActivityTick)
            focusRestorePanel.value = panel
            playerPanel.value = panel
        },
    )
}
