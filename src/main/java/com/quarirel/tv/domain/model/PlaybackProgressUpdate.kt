/*
 * A position update with an optional duration and a completion flag; it has no content type or id
 * fields of its own.
 */
package com.quarirel.tv.domain.model

data class PlaybackProgressUpdate(
    val positionSeconds: Int,
    val durationSeconds: Int?,
    val completed: Boolean
)
