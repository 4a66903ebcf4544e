/*
 * Maps a movie's summary from JSON, renaming snake_case keys through SerializedName and using
 * lookup objects for age rating, genres and content languages.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id, slug and title are non-null. Kotlin constructor calls may omit the lists, which default
 * to empty, and the two flags, which default to false.
 */
data class MovieSummaryDto(
    val id: String,
    val slug: String,
    val title: String,
    @SerializedName("original_title") val originalTitle: String?,
    @SerializedName("short_description") val shortDescription: String?,
    val synopsis: String?,
    @SerializedName("release_date") val releaseDate: String?,
    @SerializedName("production_year") val productionYear: Int?,
    @SerializedName("runtime_minutes") val runtimeMinutes: Int?,
    @SerializedName("age_rating") val ageRating: LookupDto?,
    val genres: List<LookupDto> = emptyList(),
    @SerializedName("content_languages") val contentLanguages: List<LookupDto> = emptyList(),
    val featured: Boolean = false,
    val trending: Boolean = false,
)
