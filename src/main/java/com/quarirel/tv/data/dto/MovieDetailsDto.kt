/*
 * Groups a movie's summary, artwork, optional trailer and director, its audio, subtitle and cast
 * lists, and a required customer action into one object; Gson maps the snake_case keys through
 * SerializedName.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class MovieDetailsDto(
    val movie: MovieSummaryDto,
    val artwork: MovieArtworkSetDto,
    val trailer: MovieTrailerDto?,
    @SerializedName("audio_tracks")
    val audioTracks: List<MovieAudioTrackDto> = emptyList(),
    @SerializedName("subtitle_tracks")
    val subtitleTracks: List<MovieSubtitleTrackDto> = emptyList(),
    val director: MovieDirectorDto?,
    val cast: List<MovieCastCreditDto> = emptyList(),
    @SerializedName("customer_action")
    val customerAction: MovieCustomerActionDto
)
