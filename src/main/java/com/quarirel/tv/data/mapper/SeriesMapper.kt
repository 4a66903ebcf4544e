package com.quarirel.tv.data.mapper

private const val BackdropArtworkToken = "backdrop"
private const val BannerArtworkToken = "banner"
private const val CardArtworkToken = "card"
/**
 * Caps of three genres and six cast entries.
 */
private const val GenreMetadataLimit = 3
private const val MaxVisibleCast = 6
private const val PosterArtworkToken = "poster"
