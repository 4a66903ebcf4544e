/*
 * Holds one audio track's label and language; isDefault stays false unless a caller sets it.
 */
package com.quarirel.tv.domain.model

data class PlaybackAudioTrack(
    val label: String,
    val language: String,
    val isDefault: Boolean = false
)
