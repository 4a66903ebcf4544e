/*
 * Describes one subtitle file by its URL, MIME type and optional language.
 */
package com.quarirel.tv.domain.model

data class PlaybackSubtitleTrack(
    val label: String,
    val url: String,
    val mimeType: String,
    val languageCode: String?,
)
