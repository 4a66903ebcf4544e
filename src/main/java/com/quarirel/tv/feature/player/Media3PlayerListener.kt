/*
 * Bridges ExoPlayer callbacks into Compose state and the view model's progress saving. Each
 * callback writes its matching state holder. A change in playing starts periodic saving or forces
 * a save. A subtitle decoding error turns subtitles off and re-prepares, while any other error is
 * surfaced. Reaching the end saves completion.
 */
package com.quarirel.tv.feature.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.text.SubtitleDecoderException

internal class Media3PlayerListener(
    private val currentTracks: MutableState<Tracks>,
    private val player: ExoPlayer,
    private val confirmationId: MutableLongState,
    private val confirmation: MutableState<PlayerConfirmation?>,
    private val playbackError: MutableState<PlaybackException?>,
    private val playerPanel: MutableState<PlayerPanel?>,
    private val viewModel: PlayerViewModel,
    private val isPlaying: MutableState<Boolean>,
    private val playbackState: MutableState<Int>,
    private val firstFrameRendered: MutableState<Boolean>,
) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) {
        currentTracks.value = tracks
    }

    /**
     * Searches the error's whole cause chain, because a subtitle decoder failure can arrive
     * wrapped inside other exceptions.
     */
    override fun onPlayerError(error: PlaybackException) {
        // A broken subtitle track turns subtitles off instead of failing playback.
        if (generateSequence<Throwable>(error) { it.cause }.any { it is SubtitleDecoderException }) {
            player.selectTrack(C.TRACK_TYPE_TEXT, null)
            showConfirmation(
                confirmationId,
                confirmation,
                PlayerPanel.Subtitles,
                "Subtitles unavailable — turned off",
            )
            // Re-prepares after clearing the text track so the player retries from the error state
            // without subtitles; the return keeps this error out of playbackError.
            player.prepare()
            return
        }
        playbackError.value = error
        // Any open side panel is closed once playback has failed.
        playerPanel.value = null
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlaying.value = isPlaying
        viewModel.updateSnapshot(player.toPlaybackSnapshot())
        if (isPlaying) {
            // Passes a lambda rather than one snapshot, so each call of it reads the player's
            // state at that moment.
            viewModel.startPeriodicProgressSaving { player.toPlaybackSnapshot() }
        } else {
            // Every drop out of playing, whether pause, buffering, end or error, forces a save of
            // the latest progress.
            viewModel.saveLatestProgress(force = true)
        }
    }

    override fun onPlaybackStateChanged(newPlaybackState: Int) {
        playbackState.value = newPlaybackState
        if (newPlaybackState == Player.STATE_ENDED) {
            // Only this path passes true when building the snapshot, on reaching the ended state.
            viewModel.saveCompleted(player.toPlaybackSnapshot(true))
        }
    }

    override fun onRenderedFirstFrame() {
        firstFrameRendered.value = true
    }
}
