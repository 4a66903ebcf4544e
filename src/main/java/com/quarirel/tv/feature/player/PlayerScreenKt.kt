/*
 * Connects an ExoPlayer to the player screen's Compose state and lifecycle. PlayerListener copies
 * playback state, track and error changes into MutableState holders and pushes snapshots to
 * PlayerViewModel. createListenerEffect and createLifecycleEffect register a listener or observer
 * and return a DisposableEffectResult whose dispose unregisters it. Small read and write helpers
 * wrap each state holder, and showControls, showConfirmation and handleBack build on them to drive
 * the controls overlay, panels and confirmations.
 */
package com.quarirel.tv.feature.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.quarirel.tv.core.navigation.PlayerPresentationArgs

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
    private val counter: MutableState<Int>,
    private val hidden: MutableState<Boolean>,
    private val locked: MutableState<Boolean>,
    private val model: PlayerViewModel,
    private val tracks: MutableState<Tracks?>,
    private val error: MutableState<PlaybackException?>,
    private val message: MutableState<String?>,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Stores the raw Player.STATE_* constant in counter. hidden is true only while buffering,
        // so it clears as soon as the state moves to READY, ENDED or IDLE.
        writeCount(counter, playbackState)
        writeHidden(hidden, playbackState == Player.STATE_BUFFERING)
        model.updateSnapshot(player.toPlaybackSnapshot())
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // locked follows isPlaying directly. Whenever playback stops, whether by pause, end or a
        // buffering stall, the controls are shown and the tick advances.
        writeLocked(locked, isPlaying)
        if (!isPlaying) {
            showControls(visible, tick)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        this.tracks.value = tracks
    }

    override fun onPlayerError(error: PlaybackException) {
        // Keeps the exception and its message for the UI. The controls are shown with z = false,
        // so the tick is left unchanged.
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

internal fun writeVisible(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

internal fun readIndex(state: MutableState<Int?>): Int? = state.value

internal fun readPanel(state: MutableState<PlayerPanel?>): PlayerPanel? = state.value

private fun readOpenPanel(state: MutableState<PlayerPanel?>): PlayerPanel? = state.value

private fun readConfirmation(state: MutableState<PlayerConfirmation?>): PlayerConfirmation? = state.value

internal fun readCounter(state: MutableLongState): Long = state.longValue

internal fun readStamp(state: MutableLongState): Long = state.longValue

internal fun readElapsed(state: MutableLongState): Long = state.longValue

internal fun readBuffered(state: MutableLongState): Long = state.longValue

internal fun readLocked(state: MutableState<Boolean>): Boolean = state.value

internal fun writeLocked(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readCount(state: MutableState<Int>): Int = state.value

internal fun writeCount(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readHidden(state: MutableState<Boolean>): Boolean = state.value

internal fun writeHidden(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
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
 * Always makes the controls visible. z only decides whether the tick advances by one, for example
 * from 7 to 8, so observers of the tick see a new value even when the controls were already
 * showing.
 */
internal fun showControls(state: MutableState<Boolean>, tick: MutableLongState, z: Boolean = true) {
    writeVisible(state, true)
    if (z) {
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
    state: MutableState<PlayerPanel?>,
    state1: MutableState<Boolean>
) {
    // The snapshot and progress save run on every back press, before deciding what the press does.
    model.updateSnapshot(player.toPlaybackSnapshot())
    model.saveLatestProgress(true)
    // Back unwinds one layer per press. With a panel open and the controls visible, the first
    // press closes the panel, the second hides the controls, and only the third calls onExit.
    if (readPanel(state) != null) {
        closePanel(state)
        return
    }
    if (readVisible(state1)) {
        writeVisible(state1, false)
        return
    }
    onExit()
}

private fun createListenerEffect(
    player: ExoPlayer,
    state: MutableState<Boolean>,
    state1: MutableLongState,
    state2: MutableState<Int>,
    state3: MutableState<Boolean>,
    state4: MutableState<Boolean>,
    model: PlayerViewModel,
    state5: MutableState<Tracks?>,
    state6: MutableState<PlaybackException?>,
    state7: MutableState<String?>,
    scope: DisposableEffectScope
): DisposableEffectResult {
    // One listener instance is created per effect, and that same instance is handed to the
    // disposable so removeListener detaches exactly what was added.
    val listener = PlayerListener(
        state,
        player,
        state1,
        state2,
        state3,
        state4,
        model,
        state5,
        state6,
        state7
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
