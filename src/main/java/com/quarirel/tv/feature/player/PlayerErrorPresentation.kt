package com.quarirel.tv.feature.player

/**
 * The title and message the player shows for a failed playback authorization.
 */
data class PlayerErrorPresentation(
    val title: String,
    val message: String,
)
