/*
 * Carries one season of a series as Gson parses it, with its episodes and separate artwork lists
 * for general, card and banner use.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so the emptyList defaults apply only when Kotlin code builds
 * the object, and parsed lists may be null.
 */
data class SeriesSeasonDto(
    val id: String,
    @SerializedName("series_id") val seriesId: String?,
    @SerializedName("season_number") val seasonNumber: Int?,
    @SerializedName("display_title") val displayTitle: String?,
    val title: String?,
    val description: String?,
    @SerializedName("episode_count") val episodeCount: Int?,
    @SerializedName("display_order") val displayOrder: Int?,
    val episodes: List<SeriesEpisodeDto>? = emptyList(),
    val artwork: List<ArtworkDto>? = emptyList(),
    @SerializedName("card_artwork") val cardArtwork: List<ArtworkDto>? = emptyList(),
    @SerializedName("banner_artwork") val bannerArtwork: List<ArtworkDto>? = emptyList()
)
