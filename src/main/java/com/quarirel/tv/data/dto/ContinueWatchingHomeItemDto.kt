/*
 * Pairs a home item with its playback progress, either of which may be null.
 */
package com.quarirel.tv.data.dto

data class ContinueWatchingHomeItemDto(
    val movie: HomeItemDto?,
    val progress: PlaybackProgressDto?
)
