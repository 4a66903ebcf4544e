/*
 * Describes one subtitle track by its id, a language lookup and a format string.
 */
package com.quarirel.tv.data.dto

data class MovieSubtitleTrackDto(
    val id: String,
    val language: LookupDto,
    val format: String,
)
