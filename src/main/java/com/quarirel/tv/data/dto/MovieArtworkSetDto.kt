/*
 * Holds a movie's card and banner artwork; either may be missing.
 */
package com.quarirel.tv.data.dto

data class MovieArtworkSetDto(
    val card: ArtworkDto?,
    val banner: ArtworkDto?
)
