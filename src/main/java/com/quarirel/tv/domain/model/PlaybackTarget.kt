/*
 * Names what to play; the start position defaults to zero seconds.
 */
package com.quarirel.tv.domain.model

data class PlaybackTarget(
    val contentType: PlaybackContentType,
    val contentId: String,
    val startPositionSeconds: Int = 0,
)
