/*
 * Maps remote-control key events on the player surface to ExoPlayer actions and returns whether
 * each event was consumed. Media play, pause and play/pause keys always act. Select and D-pad keys
 * act only while no panel is open and controlsVisible is false; otherwise they pass through to the
 * focused UI. The consumedRemoteKey state, shared with the caller, carries the remembered key code
 * across events so that its auto-repeats and its key-up are absorbed. Most paths also call
 * showControls.
 */
package com.quarirel.tv.feature.player

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer

/**
 * Handles remote keys on the player surface. Media and select keys are remembered once handled,
 * so their auto-repeat and the matching key-up are swallowed instead of toggling playback again.
 */
internal class MediaRemoteKeyHandler(
    private val player: ExoPlayer,
    private val consumedRemoteKey: MutableState<Int?>,
    private val controlsVisible: MutableState<Boolean>,
    private val controlsActivityTick: MutableLongState,
    private val playerPanel: MutableState<PlayerPanel?>,
) : (KeyEvent) -> Boolean {
    /**
     * Implementing the function type lets an instance be passed wherever a (KeyEvent) -> Boolean
     * key callback is expected.
     */
    override fun invoke(event: KeyEvent): Boolean = handle(event)

    private fun handle(event: KeyEvent): Boolean {
        val keyCode = event.nativeKeyEvent.keyCode
        // A key-up is consumed only when it matches the remembered code, which it then clears. Any
        // other key-up falls through to the KeyDown check below and returns false.
        if (event.type == KeyEventType.KeyUp) {
            val pending = consumedRemoteKey.value
            if (pending == keyCode) {
                consumedRemoteKey.value = null
                return true
            }
        }
        if (event.type != KeyEventType.KeyDown) return false

        val pending = consumedRemoteKey.value
        // Only auto-repeats are swallowed here. A fresh press of the same key (repeatCount 0)
        // toggles again, even if the earlier key-up never arrived.
        if (pending == keyCode && event.nativeKeyEvent.repeatCount > 0) {
            return true
        }

        when (keyCode) {
            AndroidKeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                consumedRemoteKey.value = keyCode
                // Branching on playWhenReady rather than isPlaying means a player that is
                // buffering with playback requested gets paused, not told to play again.
                if (player.playWhenReady) {
                    player.pause()
                } else {
                    player.play()
                }
                showControls(controlsVisible, controlsActivityTick)
                return true
            }

            AndroidKeyEvent.KEYCODE_MEDIA_PLAY -> {
                consumedRemoteKey.value = keyCode
                player.play()
                showControls(controlsVisible, controlsActivityTick)
                return true
            }

            AndroidKeyEvent.KEYCODE_MEDIA_PAUSE -> {
                consumedRemoteKey.value = keyCode
                player.pause()
                showControls(controlsVisible, controlsActivityTick)
                return true
            }

            else -> {
                // With a panel or the controls on screen, keys go on to the focused UI.
                if (playerPanel.value != null) {
                    showControls(controlsVisible, controlsActivityTick)
                    return false
                }
                if (controlsVisible.value) {
                    showControls(controlsVisible, controlsActivityTick)
                    return false
                }
                val key = event.key
                return when {
                    // Select keys record their code like the media keys, so holding select toggles
                    // only once. Left and right do not record their code, so each auto-repeat of a
                    // held arrow seeks another step.
                    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter -> {
                        consumedRemoteKey.value = keyCode
                        if (player.playWhenReady) player.pause() else player.play()
                        showControls(controlsVisible, controlsActivityTick)
                        true
                    }

                    key == Key.DirectionLeft -> {
                        player.seekTo((player.currentPosition - SeekStepMillis).coerceAtLeast(0L))
                        showControls(controlsVisible, controlsActivityTick)
                        true
                    }

                    key == Key.DirectionRight -> {
                        // A non-positive duration, such as C.TIME_UNSET while the duration is
                        // unknown, leaves Long.MAX_VALUE as the only upper limit.
                        player.seekTo((player.currentPosition + SeekStepMillis).coerceAtMost(player.duration.takeIf { it > 0 } ?: Long.MAX_VALUE))
                        showControls(controlsVisible, controlsActivityTick)
                        true
                    }

                    // Up and Down perform no player action; they are consumed so that only
                    // showControls runs.
                    key == Key.DirectionUp -> {
                        showControls(controlsVisible, controlsActivityTick)
                        true
                    }

                    key == Key.DirectionDown -> {
                        showControls(controlsVisible, controlsActivityTick)
                        true
                    }

                    else -> false
                }
            }
        }
    }
}
