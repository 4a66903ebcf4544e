/*
 * Connects an ExoPlayer to the player screen's Compose state and lifecycle. PlayerListener copies
 * playback state, track and error changes into MutableState holders and pushes snapshots to
 * PlayerViewModel. createListenerEffect and createLifecycleEffect register a listener or observer
 * and return a DisposableEffectResult whose dispose unregisters it. Small read and write helpers
 * wrap each state holder, and showControls, showConfirmation and handleBack build on them to drive
 * the controls overlay, panels and confirmations.
 */
package com.quarirel.tv.feature.player

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private class PlayerListenerDisposable(
    private val model: PlayerViewModel,
    private val player: ExoPlayer,
    private val listener: PlayerListener,
) : DisposableEffectResult {
    /**
     * Takes one last snapshot before detaching, so the model holds the player's state as of the
     * moment the effect ends rather than as of the last callback.
     */
    override fun dispose() {
        model.updateSnapshot(player.toPlaybackSnapshot())
        player.removeListener(listener)
    }
}

private class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}

// Mirrors the player's state, tracks and errors into the screen's Compose state.
private class PlayerListener(
    private val visible: MutableState<Boolean>,
    private val player: ExoPlayer,
    private val tick: MutableLongState,
    private val playbackState: MutableState<Int>,
    private val buffering: MutableState<Boolean>,
    private val playing: MutableState<Boolean>,
    private val model: PlayerViewModel,
    private val tracks: MutableState<Tracks?>,
    private val error: MutableState<PlaybackException?>,
    private val message: MutableState<String?>,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Stores the raw Player.STATE_* constant. buffering is true only in STATE_BUFFERING,
        // so it clears as soon as the state moves to READY, ENDED or IDLE.
        writePlaybackState(this.playbackState, playbackState)
        writeBuffering(buffering, playbackState == Player.STATE_BUFFERING)
        model.updateSnapshot(player.toPlaybackSnapshot())
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // playing follows isPlaying directly. Whenever playback stops, whether by pause, end or a
        // buffering stall, the controls are shown and the tick advances.
        writePlaying(playing, isPlaying)
        if (!isPlaying) {
            showControls(visible, tick)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        this.tracks.value = tracks
    }

    override fun onPlayerError(error: PlaybackException) {
        // Keeps the exception and its message for the UI. The controls are shown with
        // advanceTick = false, so the tick is left unchanged.
        this.error.value = error
        message.value = error.message
        showControls(visible, tick, false)
    }
}

/**
 * Thin accessors over Compose state holders. Reading a value through them during composition still
 * subscribes the caller to later writes.
 */
private fun readTick(state: MutableLongState): Long = state.longValue

internal fun readVisible(state: MutableState<Boolean>): Boolean = state.value

internal fun writeVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readIndex(state: MutableState<Int?>): Int? = state.value

internal fun readPanel(state: MutableState<PlayerPanel?>): PlayerPanel? = state.value

private fun readOpenPanel(state: MutableState<PlayerPanel?>): PlayerPanel? = state.value

private fun readConfirmation(state: MutableState<PlayerConfirmation?>): PlayerConfirmation? = state.value

internal fun readCounter(state: MutableLongState): Long = state.longValue

internal fun readStamp(state: MutableLongState): Long = state.longValue

internal fun readElapsed(state: MutableLongState): Long = state.longValue

internal fun readBuffered(state: MutableLongState): Long = state.longValue

internal fun readPlaying(state: MutableState<Boolean>): Boolean = state.value

internal fun writePlaying(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPlaybackState(state: MutableState<Int>): Int = state.value

internal fun writePlaybackState(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readBuffering(state: MutableState<Boolean>): Boolean = state.value

internal fun writeBuffering(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readSeekTick(state: MutableLongState): Long = state.longValue

private fun readTracks(state: MutableState<Tracks?>): Tracks? = state.value

private fun readError(state: MutableState<PlaybackException?>): PlaybackException? = state.value

internal fun readMessage(state: MutableState<String?>): String? = state.value

internal fun readTitle(state: MutableState<String?>): String? = state.value

private fun writeTick(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun writePanel(state: MutableState<PlayerPanel?>, panel: PlayerPanel?) {
    state.value = panel
}

private fun writeCounter(state: MutableLongState, value: Long) {
    state.longValue = value
}

private fun writeConfirmation(state: MutableState<PlayerConfirmation?>, confirmation: PlayerConfirmation) {
    state.value = confirmation
}

/**
 * Always makes the controls visible. advanceTick only decides whether the tick advances by one,
 * for example from 7 to 8, so observers of the tick see a new value even when the controls were
 * already showing.
 */
internal fun showControls(state: MutableState<Boolean>, tick: MutableLongState, advanceTick: Boolean = true) {
    writeVisible(state, true)
    if (advanceTick) {
        writeTick(tick, readSeekTick(tick) + 1L)
    }
}

internal fun closePanel(state: MutableState<PlayerPanel?>) {
    writePanel(state, null)
}

internal fun showConfirmation(
    counter: MutableLongState,
    confirmation: MutableState<PlayerConfirmation?>,
    panel: PlayerPanel,
    text: String
) {
    // The counter is incremented first and then read back, so each confirmation carries a fresh
    // id. For example, a counter at 4 yields a confirmation with id 5, which keeps two
    // confirmations with identical text distinct.
    writeCounter(counter, readCounter(counter) + 1L)
    writeConfirmation(confirmation, PlayerConfirmation(readCounter(counter), panel.confirmationLabel, text))
}

internal fun handleBack(
    model: PlayerViewModel,
    player: ExoPlayer,
    onExit: () -> Unit,
    panel: MutableState<PlayerPanel?>,
    controlsVisible: MutableState<Boolean>
) {
    // The snapshot and progress save run on every back press, before deciding what the press does.
    model.updateSnapshot(player.toPlaybackSnapshot())
    model.saveLatestProgress(true)
    // Back unwinds one layer per press. With a panel open and the controls visible, the first
    // press closes the panel, the second hides the controls, and only the third calls onExit.
    if (readPanel(panel) != null) {
        closePanel(panel)
        return
    }
    if (readVisible(controlsVisible)) {
        writeVisible(controlsVisible, false)
        return
    }
    onExit()
}

private fun createListenerEffect(
    player: ExoPlayer,
    visible: MutableState<Boolean>,
    tick: MutableLongState,
    playbackState: MutableState<Int>,
    buffering: MutableState<Boolean>,
    playing: MutableState<Boolean>,
    model: PlayerViewModel,
    tracks: MutableState<Tracks?>,
    error: MutableState<PlaybackException?>,
    message: MutableState<String?>,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // One listener instance is created per effect, and that same instance is handed to the
    // disposable so removeListener detaches exactly what was added.
    val listener = PlayerListener(
        visible,
        player,
        tick,
        playbackState,
        buffering,
        playing,
        model,
        tracks,
        error,
        message
    )
    player.addListener(listener)
    return PlayerListenerDisposable(model, player, listener)
}

private fun createLifecycleEffect(
    owner: LifecycleOwner,
    player: ExoPlayer,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // Pauses only on ON_STOP. Nothing here resumes playback on a later start.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_STOP) {
            player.pause()
        }
    }
    owner.lifecycle.addObserver(observer)
    return LifecycleObserverDisposable(owner, observer)
}

internal fun snapshotAndAuthorize(model: PlayerViewModel, player: ExoPlayer) {
    // The snapshot is taken before authorizePlayback so the model holds the player's current state
    // when it is called.
    model.updateSnapshot(player.toPlaybackSnapshot())
    model.authorizePlayback(true)
}

@Composable
internal fun PlayerStartupLoading(args: PlayerPresentationArgs) {
    // Startup loading always shows the overlay with the fixed "Loading..." text.
    PlayerLoadingOverlay(args, "Loading...")
}

/*
 * Draws the player's on-screen chrome: a small buffering badge with three pulsing dots, and a
 * full-screen overlay that layers a top bar, centered transport controls and a bottom timeline
 * over a gradient. The overlay holds no state of its own; it takes playback values, focus
 * requesters and callbacks from its caller and hands each to the child that uses it. All three
 * dots read one shared infinite transition, so their pulses stay in step.
 */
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
            animation = tween(durationMillis = PlayerLoadingDotsDurationMillis),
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
        repeat(PlayerLoadingDotCount) { index ->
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

/*
 * Draws the player's top overlay. On the left is a title and subtitle column, filled from the
 * ready state and the presentation arguments. On the right is a row with a wall clock and four
 * focusable buttons. Each button passes a PlayerPanel value to onPanelClick, so the caller decides
 * which panel opens. The caller also supplies a FocusRequester for each button, which lets it move
 * D-pad focus onto that specific control.
 */
/**
 * Caps the title column so a long title is cut off with an ellipsis and never crowds the clock and
 * buttons on the right.
 */
private val PlayerTitleMaxWidth = 420.dp

/**
 * Passed as minWidth to the quality button, whose icon is a text label rather than a glyph.
 */
private val PlayerQualityControlLabelWidth = 86.dp

/**
 * One formatter instance is shared by every composition of the top bar. The locale is fixed to US
 * English whatever the device setting is, so 21:05 always renders as "9:05 PM".
 */
private val PlayerClockFormatter = SimpleDateFormat("h:mm a", Locale("en", "US"))

// Top bar of the player: title and subtitle block, the clock and the panel buttons.
@Composable
internal fun PlayerTopBar(
    ready: PlayerUiState.Ready,
    presentation: PlayerPresentationArgs,
    audioFocusRequester: FocusRequester,
    subtitlesFocusRequester: FocusRequester,
    qualityFocusRequester: FocusRequester,
    speedFocusRequester: FocusRequester,
    selectedQualityOption: String,
    selectedSpeedOption: String,
    onPanelClick: (PlayerPanel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceBetween pins the title column to the start edge and the control row to the end edge.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the column only the width left after the control row is measured.
        // Because widthIn comes after padding, the text inside is limited to 420dp even when more
        // room is free, and the 24dp end gap is kept outside that limit.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 24.dp)
                .widthIn(max = PlayerTitleMaxWidth),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
        ) {
            // The title stays on one line, and any overflow ends in an ellipsis.
            Text(
                text = ready.displayTitle(presentation),
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 22.sp,
                    lineHeight = 28.sp,
                ),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subtitle is dimmed to 66% alpha. It is limited to one line with no overflow
            // setting, so long text is clipped at the edge instead of ending in an ellipsis.
            Text(
                text = ready.displaySubtitle(presentation),
                color = TvColors.textPrimary.copy(alpha = 0.66f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                ),
                maxLines = 1,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The time is read from Date() when this composes. Nothing here schedules a refresh,
            // so it changes only when the top bar recomposes.
            Text(
                text = PlayerClockFormatter.format(Date()),
                color = TvColors.textPrimary.copy(alpha = 0.78f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    lineHeight = 17.sp,
                ),
                fontWeight = FontWeight.Medium,
            )
            PlayerIconButton(
                contentDescription = "Audio",
                icon = {
                    AudioControlGlyph()
                },
                onClick = { onPanelClick(PlayerPanel.Audio) },
                focusRequester = audioFocusRequester,
            )
            PlayerIconButton(
                contentDescription = "Subtitles",
                icon = {
                    SubtitlesControlGlyph()
                },
                onClick = { onPanelClick(PlayerPanel.Subtitles) },
                focusRequester = subtitlesFocusRequester,
            )
            // The quality button shows the caller's selectedQualityOption string as its icon.
            PlayerIconButton(
                contentDescription = "Quality",
                icon = {
                    Text(
                        text = selectedQualityOption,
                        color = TvColors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
                        fontWeight = FontWeight.SemiBold,
                    )
                },
                onClick = { onPanelClick(PlayerPanel.Quality) },
                focusRequester = qualityFocusRequester,
                minWidth = PlayerQualityControlLabelWidth,
            )
            // The speed button shows the caller's selectedSpeedOption string. No minWidth is
            // passed here, unlike the quality button.
            PlayerIconButton(
                contentDescription = "Playback Speed",
                icon = {
                    Text(
                        text = selectedSpeedOption,
                        color = TvColors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                        fontWeight = FontWeight.SemiBold,
                    )
                },
                onClick = { onPanelClick(PlayerPanel.Speed) },
                focusRequester = speedFocusRequester,
            )
        }
    }
}

/*
 * Builds a square, focusable icon button for the TV player controls, widened to minWidth for text
 * labels. An outer fixed-size box carries focus styling, key and click handling and the
 * accessibility label, and an inner box sizes and centres the supplied icon. Focus wiring is
 * optional: a focus requester and a down-direction target are attached only when passed. The
 * constants at the end supply the default sizes.
 */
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
    val focusState = rememberTvFocusState(interactionSource, focusedScale = PlayerFocusedScale, focusedElevation = PlayerFocusedElevation, glowPadding = TvSpacing.xSmall)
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
