/*
 * Playback position and duration in whole seconds, plus completion and play-when-ready flags.
 */
package com.quarirel.tv.feature.player

data class PlaybackSnapshot(
    val positionSeconds: Int,
    val durationSeconds: Int,
    val completed: Boolean = false,
    val playWhenReady: Boolean = true,
)
