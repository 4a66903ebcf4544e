/*
 * Holds one series' detail record as read by Gson, which maps the JSON's snake_case keys onto
 * these properties through @SerializedName, while lookups, credits, artwork and seasons reuse
 * their own DTO types.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Rating is filled from either the "rating" or the "average_rating" key, and every optional field,
 * lists included, is nullable, so callers should treat null and empty lists alike.
 */
data class SeriesDetailsDto(
    val id: String,
    val slug: String,
    val title: String,
    @SerializedName("original_title")
    val originalTitle: String?,
    @SerializedName("short_description")
    val shortDescription: String?,
    val synopsis: String?,
    @SerializedName("start_year")
    val startYear: Int?,
    @SerializedName("end_year")
    val endYear: Int?,
    @SerializedName("series_status")
    val seriesStatus: String?,
    @SerializedName("age_rating")
    val ageRating: LookupDto? = null,
    val genres: List<LookupDto>? = null,
    @SerializedName("content_languages")
    val contentLanguages: List<LookupDto>? = null,
    val director: MovieDirectorDto? = null,
    val cast: List<MovieCastCreditDto>? = null,
    @SerializedName(value = "rating", alternate = ["average_rating"])
    val rating: Double? = null,
    @SerializedName("card_artwork")
    val cardArtwork: List<ArtworkDto>? = emptyList(),
    @SerializedName("banner_artwork")
    val bannerArtwork: List<ArtworkDto>? = emptyList(),
    val seasons: List<SeriesSeasonDto>? = emptyList()
)
