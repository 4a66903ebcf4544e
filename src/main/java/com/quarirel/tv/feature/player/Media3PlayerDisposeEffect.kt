/*
 * Ends a player session when its Compose effect is disposed, saving progress before the player is
 * released.
 */
package com.quarirel.tv.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class Media3PlayerDisposeEffect(
    private val viewModel: PlayerViewModel,
    private val player: ExoPlayer,
    private val listener: Media3PlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Snapshot update must come before the forced save so the final position is written, and
        // both must precede release, after which the player must not be used.
        viewModel.updateSnapshot(player.toPlaybackSnapshot())
        viewModel.saveLatestProgress(force = true)
        viewModel.stopPeriodicProgressSaving()
        player.removeListener(listener)
        player.release()
    }
}
