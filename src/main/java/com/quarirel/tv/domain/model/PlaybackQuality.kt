/*
 * Holds one selectable quality option with its flags, an optional lock reason, a display order and
 * a status.
 */
package com.quarirel.tv.domain.model

data class PlaybackQuality(
    val quality: String,
    val enabled: Boolean,
    val selected: Boolean,
    val defaultQuality: Boolean,
    val lockReason: String?,
    val displayOrder: Int?,
    val status: String?,
)
