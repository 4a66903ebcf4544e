/*
 * Describes one audio track, with its language given as a lookup entry.
 */
package com.quarirel.tv.data.dto

data class MovieAudioTrackDto(
    val id: String,
    val language: LookupDto,
    val label: String
)
