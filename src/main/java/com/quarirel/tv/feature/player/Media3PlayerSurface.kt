/*
 * Owns one remembered player for the life of this surface and mirrors its state into Compose
 * state, through listener callbacks plus a half-second poll. The overlays are chosen from that
 * state. Keyed effects reload the media item when the stream URL, quality cap or quality options
 * change. Other effects auto-hide the controls, move focus between the surface and the buttons,
 * and expire confirmations. The back key and the PlayerView key listener both call handleBack. On
 * disposal the latest progress is saved, the listener is removed and the player is released.
 */
package com.quarirel.tv.feature.player

import android.graphics.Color
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.core.player.TvPlayerFactory
import kotlinx.coroutines.delay

/**
 * Part of the player screen: the media surface. It builds the ExoPlayer,
 * its focus requesters and state, the effects that drive playback, and the
 * layered overlays (video, controls, panels, confirmations and errors).
 */
@Composable
internal fun Media3PlayerSurface(
    ready: PlayerUiState.Ready,
    presentation: PlayerPresentationArgs,
    model: PlayerViewModel,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Counts subtitle load failures reported by the factory callback. A counter is used rather
    // than a flag so each new failure changes the key of the effect that shows the toast, even
    // after an earlier toast.
    val subtitleLoadFailureTick = remember { mutableLongStateOf(0L) }
    // Remembered with no keys, so one player lives as long as this composable. New streams reuse
    // it through setMediaItem. It is released only in the onDispose of the listener effect below.
    val player = remember {
        TvPlayerFactory.create(context) {
            subtitleLoadFailureTick.longValue += 1
        }
    }
    val surfaceFocusRequester = remember { FocusRequester() }
    val playPauseFocusRequester = remember { FocusRequester() }
    val audioFocusRequester = remember { FocusRequester() }
    val subtitlesFocusRequester = remember { FocusRequester() }
    val qualityFocusRequester = remember { FocusRequester() }
    val speedFocusRequester = remember { FocusRequester() }
    val controlsVisible = remember { mutableStateOf(false) }
    val pendingKey = remember { mutableStateOf<Int?>(null) }
    val activePanel = remember { mutableStateOf<PlayerPanel?>(null) }
    // Set by the controls and the panel content, which receive it as focusRestorePanel. The
    // focus effect reads it to return focus to the button of the panel that just closed, then sets
    // it back to null.
    val focusRestorePanel = remember { mutableStateOf<PlayerPanel?>(null) }
    val confirmation = remember { mutableStateOf<PlayerConfirmation?>(null) }
    val confirmationToken = remember { mutableLongStateOf(0L) }
    val positionMillis = remember { mutableLongStateOf(0L) }
    val durationMillis = remember { mutableLongStateOf(0L) }
    val bufferedPositionMillis = remember { mutableLongStateOf(0L) }
    val isPlaying = remember { mutableStateOf(false) }
    val playbackState = remember { mutableStateOf(Player.STATE_IDLE) }
    val firstFrameRendered = remember { mutableStateOf(false) }
    val controlsActivityTick = remember { mutableLongStateOf(0L) }
    val currentTracks = remember { mutableStateOf(Tracks.EMPTY) }
    val playbackError = remember { mutableStateOf<PlaybackException?>(null) }
    // Audio and subtitle options are recomputed on every recomposition from the latest Tracks. The
    // selected audio id becomes an empty string when no audio option is selected, and the subtitle
    // id falls back to "Off".
    val audioOptions = currentTracks.value.selectableOptions(C.TRACK_TYPE_AUDIO, ready.audioTracks)
    val subtitleOptions = currentTracks.value.selectableOptions(C.TRACK_TYPE_TEXT)
    val selectedAudioId = audioOptions.firstOrNull { it.selected }?.id.orEmpty()
    val selectedSubtitleId = subtitleOptions.firstOrNull { it.selected }?.id ?: "Off"
    // These labels are not keyed on the stream. Speed carries over between items, while quality is
    // reset by the reload effect.
    val selectedQuality = remember { mutableStateOf("Auto") }
    val selectedSpeed = remember { mutableStateOf("1.0x") }
    // Rebuilt only when the qualities or the maximum quality change. Because this list is a key of
    // the reload effect, a rebuilt list also reloads the media.
    val qualityOptions = remember(ready.qualities, ready.maximumQuality) {
        ready.toQualityOptions()
    }
    val previewLayout = ready.timelineScrubPreview
    // Seconds to milliseconds, e.g. a start of 90 s gives 90000.
    val previewStartPositionMillis = ready.startPositionSeconds * MillisPerSecond
    // Display aspect ratio is width times pixel aspect over height. For example, 1440x1080 with a
    // pixel ratio of 4/3 gives 1920/1080 ≈ 1.78. While the size is still 0x0 (no video format
    // known), 16:9 is used.
    val previewAspectRatio = player.videoSize.takeIf { size ->
        size.width > 0 && size.height > 0
    }?.let { size ->
        size.width.toFloat() * size.pixelWidthHeightRatio / size.height.toFloat()
    } ?: (16f / 9f)
    PreloadTimelinePreview(previewLayout, previewStartPositionMillis, previewAspectRatio)
    // Remembered so BackHandler and the PlayerView key listener share one call. The panel and
    // controls state holders are passed along so handleBack can act on them before onBack.
    val closePlayer = remember(model, player, onBack) {
        {
            handleBack(model, player, onBack, activePanel, controlsVisible)
        }
    }

    BackHandler(onBack = closePlayer)
    // Consumes both the down and up events of BACK but acts only on ACTION_UP, so one press calls
    // handleBack exactly once. Other keys return false and keep propagating.
    val closeListener = remember(model, player, onBack) {
        View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    handleBack(model, player, onBack, activePanel, controlsVisible)
                }
                true
            } else {
                false
            }
        }
    }

    DisposableEffect(player) {
        // Listener callbacks copy player events into the state that selects overlays and focus,
        // and start, stop and complete the progress saving.
        val listener = Media3PlayerListener(
            currentTracks,
            player,
            confirmationToken,
            confirmation,
            playbackError,
            activePanel,
            model,
            isPlaying,
            playbackState,
            firstFrameRendered,
        )
        player.addListener(listener)
        // On disposal the latest progress is saved before the listener is removed and the player
        // released. The player cannot be used after release.
        Media3PlayerDisposeEffect(model, player, listener)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Resuming always sets playWhenReady to true, and stopping pauses. Adding the observer replays
    // events up to the owner's current state, so an owner that is already resumed sets
    // playWhenReady at once.
    DisposableEffect(lifecycleOwner, player) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> player.playWhenReady = true
                Lifecycle.Event.ON_STOP -> player.pause()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    LaunchedEffect(subtitleLoadFailureTick.longValue) {
        // The initial value 0 is skipped, so the toast appears only after a real failure. It is
        // tagged with the Subtitles panel.
        if (subtitleLoadFailureTick.longValue > 0L) {
            showConfirmation(
                confirmationToken,
                confirmation,
                PlayerPanel.Subtitles,
                "Subtitles unavailable \u2014 turned off"
            )
        }
    }
    // Runs for each new stream or quality setup. Resetting firstFrameRendered brings back the
    // loading overlay and fades the video to zero until the new first frame. A stored quality
    // label is kept only if an enabled option matches it case-insensitively, so "1080P" matches an
    // enabled "1080p"; otherwise "Auto" is used. Text tracks are cleared before the item is set,
    // and quality is applied before prepare.
    LaunchedEffect(ready.playbackUrl, ready.maximumQuality, qualityOptions) {
        firstFrameRendered.value = false
        playbackState.value = Player.STATE_IDLE
        selectedQuality.value = ready.qualityLabel
            ?.takeIf { current -> qualityOptions.any { option -> option.label.equals(current, true) && option.enabled } }
            ?: "Auto"
        playbackError.value = null
        player.selectTrack(C.TRACK_TYPE_TEXT, null)
        player.setMediaItem(ready.toMediaItem())
        player.applyQualityOption(selectedQuality.value, ready.maximumQuality)
        player.prepare()
        // Seeks only for positive starts, e.g. 90 s becomes 90000 ms. A start of 0 plays from the
        // default position.
        if (ready.startPositionSeconds > 0) {
            player.seekTo(ready.startPositionSeconds * MillisPerSecond)
        }
        player.playWhenReady = ready.playWhenReady
    }
    // Polls every 500 ms for as long as the player exists. Position is clamped to at least 0. An
    // unknown duration, which the player reports as a non-positive value, is stored as 0. The
    // buffered position is never below the position. isPlaying is polled too, in addition to the
    // listener.
    LaunchedEffect(player) {
        while (true) {
            positionMillis.longValue = player.currentPosition.coerceAtLeast(0L)
            durationMillis.longValue = player.duration.takeIf { it > 0L } ?: 0L
            bufferedPositionMillis.longValue = player.bufferedPosition.coerceAtLeast(positionMillis.longValue)
            isPlaying.value = player.isPlaying
            delay(PlayerProgressTickMillis)
        }
    }
    // Any change to these keys cancels and restarts the timer, so each interaction bump gives
    // another 4.5 s. Controls stay up while paused or while a panel is open.
    LaunchedEffect(
        controlsVisible.value,
        activePanel.value,
        isPlaying.value,
        controlsActivityTick.longValue
    ) {
        if (controlsVisible.value && activePanel.value == null && isPlaying.value) {
            delay(PlayerControlsAutoHideMillis)
            controlsVisible.value = false
        }
    }
    LaunchedEffect(
        controlsVisible.value,
        firstFrameRendered.value,
        activePanel.value,
        focusRestorePanel.value
    ) {
        val restorePanel = focusRestorePanel.value
        if (controlsVisible.value && firstFrameRendered.value && activePanel.value == null && restorePanel != null) {
            // Waits one frame so the controls just made visible by AnimatedVisibility have
            // attached their focus requesters before focus is requested.
            withFrameNanos { }
            when (restorePanel) {
                PlayerPanel.Audio -> audioFocusRequester.requestFocus()
                PlayerPanel.Subtitles -> subtitlesFocusRequester.requestFocus()
                PlayerPanel.Quality -> qualityFocusRequester.requestFocus()
                PlayerPanel.Speed -> speedFocusRequester.requestFocus()
            }
            focusRestorePanel.value = null
        } else if (controlsVisible.value && firstFrameRendered.value && activePanel.value == null) {
            playPauseFocusRequester.requestFocus()
        }
    }
    // With the controls hidden and no error, focus goes back to the surface Box so its preview key
    // handler keeps receiving presses. The one-frame wait lets the controls leave first.
    LaunchedEffect(controlsVisible.value, playbackError.value) {
        if (!controlsVisible.value && playbackError.value == null) {
            withFrameNanos { }
            surfaceFocusRequester.requestFocus()
        }
    }
    // Keyed on the confirmation id, so a new confirmation restarts the 2 s timer. The id check
    // clears only the confirmation that started this wait.
    LaunchedEffect(confirmation.value?.id) {
        val currentConfirmation = confirmation.value ?: return@LaunchedEffect
        delay(PlayerConfirmationDurationMillis)
        if (confirmation.value?.id == currentConfirmation.id) confirmation.value = null
    }

    val view = LocalView.current
    // Built once per player. It shares the controls, panel and interaction state, and sees every
    // key before the focused child does.
    val handleKey = remember(player) { MediaRemoteKeyHandler(player, pendingKey, controlsVisible, controlsActivityTick, activePanel) }
    // This focusable Box is the focus target whenever the controls are hidden.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack)
            .focusRequester(surfaceFocusRequester)
            .focusable()
            .onPreviewKeyEvent(handleKey)
            // Back is taken here, before Compose's own focus handling would spend the press on
            // moving focus out of the controls, so each press unwinds one layer in handleBack.
            .onKeyEvent { closeListener.onKey(view, it.nativeKeyEvent.keyCode, it.nativeKeyEvent) }
    ) {
        // Keeps the video transparent until the first frame, then fades it in, so any frame drawn
        // before that stays hidden behind the loading overlay.
        val videoAlpha by animateFloatAsState(
            targetValue = if (firstFrameRendered.value) 1f else 0f,
            animationSpec = TvAnimation.heroContentTween(),
            label = "playerVideoAlpha"
        )

        // The factory runs once and is the only place that sets up subtitle styling. The update
        // block reapplies the player, hidden controller, fit mode and back listener on
        // recomposition.
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = videoAlpha },
            factory = {
                PlayerView(it).apply {
                    setPlayer(player)
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Not focusable, so focus stays with the Compose controls and the surface Box.
                    isFocusable = false
                    subtitleView?.apply {
                        // Embedded caption styles and sizes are ignored. Text is sized at 4.5% of
                        // the view height and raised by a 10% bottom padding, in bold white with a
                        // black outline and no background.
                        setApplyEmbeddedStyles(false)
                        setApplyEmbeddedFontSizes(false)
                        setFractionalTextSize(0.045f)
                        setBottomPaddingFraction(0.1f)
                        setStyle(
                            CaptionStyleCompat(
                                Color.WHITE,
                                Color.TRANSPARENT,
                                Color.TRANSPARENT,
                                CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                                Color.BLACK,
                                Typeface.DEFAULT_BOLD
                            )
                        )
                    }
                    setOnKeyListener(closeListener)
                }
            },
            update = { playerView ->
                playerView.player = player
                playerView.useController = false
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                playerView.setOnKeyListener(closeListener)
            }
        )

        // Drawn above the video at z-index 10 until the first frame. It is suppressed once an
        // error exists, so it never covers the error screen.
        AnimatedVisibility(
            visible = !firstFrameRendered.value && playbackError.value == null,
            enter = fadeIn(TvAnimation.heroContentTween()),
            exit = fadeOut(TvAnimation.heroContentTween()),
            modifier = Modifier
                .matchParentSize()
                .zIndex(PlayerLoadingZIndex)
        ) {
            PlayerLoadingOverlay(presentation, "Preparing playback...")
        }

        AnimatedVisibility(
            visible = firstFrameRendered.value && playbackState.value == Player.STATE_BUFFERING,
            enter = fadeIn(TvAnimation.heroContentTween()),
            exit = fadeOut(TvAnimation.focusTween()),
            modifier = Modifier
                .align(Alignment.Center)
                .zIndex(PlayerLoadingZIndex)
        ) {
            CompactBufferingIndicator()
        }

        // Controls appear only after the first frame, while no panel is open and no error is
        // shown. This matches the conditions the focus effects check.
        AnimatedVisibility(
            visible = firstFrameRendered.value &&
                controlsVisible.value &&
                activePanel.value == null &&
                playbackError.value == null,
            enter = fadeIn(TvAnimation.heroContentTween()),
            exit = fadeOut(TvAnimation.focusTween())
        ) {
            ControlsOverlayContent(
                state = ready,
                presentation = presentation,
                player = player,
                playPauseFocusRequester = playPauseFocusRequester,
                audioFocusRequester = audioFocusRequester,
                subtitlesFocusRequester = subtitlesFocusRequester,
                qualityFocusRequester = qualityFocusRequester,
                speedFocusRequester = speedFocusRequester,
                isPlaying = isPlaying,
                positionMs = positionMillis,
                durationMs = durationMillis,
                bufferedMs = bufferedPositionMillis,
                selectedQualityOption = selectedQuality,
                selectedSpeedOption = selectedSpeed,
                controlsVisible = controlsVisible,
                controlsActivityTick = controlsActivityTick,
                playerPanel = activePanel,
                focusRestorePanel = focusRestorePanel
            )
        }

        // Offsets equal to the full width make the panel slide in from, and out to, the right
        // edge.
        AnimatedVisibility(
            visible = activePanel.value != null,
            enter = slideInHorizontally(TvAnimation.heroContentTween(), initialOffsetX = { it }) + fadeIn(TvAnimation.heroContentTween()),
            exit = slideOutHorizontally(TvAnimation.focusTween(), targetOffsetX = { it }) + fadeOut(TvAnimation.focusTween()),
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Media3PlayerSurfacePanel(
                audioOptions = audioOptions,
                subtitleOptions = subtitleOptions,
                qualityOptions = qualityOptions,
                selectedAudioOption = selectedAudioId,
                selectedSubtitleOption = selectedSubtitleId,
                player = player,
                state = ready,
                playerPanel = activePanel,
                selectedQualityOption = selectedQuality,
                selectedSpeedOption = selectedSpeed,
                controlsVisible = controlsVisible,
                controlsActivityTick = controlsActivityTick,
                confirmationId = confirmationToken,
                confirmation = confirmation,
                focusRestorePanel = focusRestorePanel
            )
        }

        playbackError.value?.let {
            // The retry lambda is remembered per model and player. The error screen stays while
            // playbackError is non-null, since the reload effect is what clears it.
            val retryPlayback = remember(model, player) { { snapshotAndAuthorize(model, player) } }
            PlayerStartupError(
                "Playback interrupted",
                "Unable to load this stream. Try again to refresh playback access.",
                retryPlayback,
                onBack
            )
        }

        // Composed on every pass with the current confirmation, and anchored to the bottom centre
        // above the other layers.
        PlayerConfirmationToast(
            confirmation.value,
            Modifier.align(Alignment.BottomCenter)
        )
    }
}
