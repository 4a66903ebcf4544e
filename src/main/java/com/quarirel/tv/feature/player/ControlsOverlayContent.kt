package com.quarirel.tv.feature.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer

import com.quarirel.tv.core.navigation.PlayerPresentationArgs

/**
 * Builds the player overlay from shared player state. Every callback calls showControls with the
 * activity tick before acting, so using the controls counts as activity.
 */
private class ControlsOverlayContent(
    private val state: PlayerUiState.Ready,
    private val presentation: PlayerPresentationArgs,
    private val player: ExoPlayer,
    private val playPauseFocusRequester: FocusRequester,
    private val audioFocusRequester: FocusRequester,
    private val subtitlesFocusRequester: FocusRequester,
    private val qualityFocusRequester: FocusRequester,
    private val speedFocusRequester: FocusRequester,
    private val isPlaying: MutableState<Boolean>,
    private val positionMs: MutableLongState,
    private val durationMs: MutableLongState,
    private val bufferedMs: MutableLongState,
    private val selectedQualityOption: MutableState<String>,
    private val controlsVisible: MutableState<Boolean>,
    private val controlsActivityTick: MutableLongState,
    private val focusRestorePanel: MutableState<PlayerPanel?>,
    private val playerPanel: MutableState<PlayerPanel?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Read once per composition and used only for the aspect ratio.
        val videoSize = player.videoSize
        // Skip seeks are clamped as on the remote: back stops at 0, and forward stops at the
        // duration when it is positive. Opening a panel records it in focusRestorePanel before
        // setting playerPanel.
        PlayerOverlay(
            state = state,
            presentation = presentation,
            isPlaying = isPlaying.value,
            position = positionMs.longValue,
            duration = durationMs.longValue,
            buffered = bufferedMs.longValue,
            // Falls back to 16:9 until the video size is known.
            contentAspectRatio = if (videoSize.width > 0 && videoSize.height > 0) {
                // Width is scaled by the pixel aspect ratio: 1920×1080 at 1.0 gives 1.78, and
                // 1440×1080 at 4/3 also gives 1.78.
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
            onTogglePlayPause = {
                controlsVisible.showControls(controlsActivityTick)
                if (player.isPlaying) player.pause() else player.play()
            },
            onSkipBack = {
                controlsVisible.showControls(controlsActivityTick)
                player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L))
            },
            onSkipForward = {
                controlsVisible.showControls(controlsActivityTick)
                val dur = player.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
                player.seekTo((player.currentPosition + 10_000L).coerceAtMost(dur))
            },
            onSeek = { target ->
                controlsVisible.showControls(controlsActivityTick)
                player.seekTo(target)
            },
            onOpenPanel = { p ->
                controlsVisible.showControls(controlsActivityTick)
                focusRestorePanel.value = p
                playerPanel.value = p
            },
        )
    }
}
