/*
 * Holds one series episode as Gson maps it from JSON: each @SerializedName gives the JSON key, and
 * its alternate list lets the same field be filled from other key spellings. Almost every field is
 * nullable, so code that reads this object must handle absent values.
 */
package com.quarirel.tv.data.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Each image comes both as a URL string and as a raw JsonElement, so a key such as thumbnail can
 * hold a string, object or array without failing the parse. A JSON null in the three ArtworkDto
 * lists still gives null despite their empty defaults.
 */
data class SeriesEpisodeDto(
    val id: String,
    @SerializedName("series_id") val seriesId: String?,
    @SerializedName("season_id") val seasonId: String?,
    @SerializedName("episode_number") val episodeNumber: Int?,
    @SerializedName("display_title") val displayTitle: String?,
    val title: String?,
    val slug: String?,
    @SerializedName("short_description") val shortDescription: String?,
    val synopsis: String?,
    @SerializedName("runtime_minutes") val runtimeMinutes: Int?,
    @SerializedName(value = "air_date", alternate = ["aired_at", "release_date"]) val airDate: String? = null,
    @SerializedName(value = "progress_percent", alternate = ["watch_progress_percent"]) val progressPercent: Double? = null,
    @SerializedName(value = "is_new", alternate = ["new"]) val isNew: Boolean? = null,
    @SerializedName(value = "is_premium", alternate = ["premium"]) val isPremium: Boolean? = null,
    @SerializedName(value = "thumbnail_url", alternate = ["thumbnailUrl"]) val thumbnailUrl: String?,
    val thumbnail: JsonElement? = null,
    @SerializedName("poster_url") val posterUrl: String? = null,
    val poster: JsonElement? = null,
    @SerializedName("landscape_url") val landscapeUrl: String? = null,
    val landscape: JsonElement? = null,
    @SerializedName("banner_url") val bannerUrl: String? = null,
    val banner: JsonElement? = null,
    @SerializedName("playback_authorized") val playbackAuthorized: Boolean?,
    @SerializedName("can_play") val canPlay: Boolean?,
    val artwork: List<ArtworkDto>? = emptyList(),
    @SerializedName("card_artwork") val cardArtwork: List<ArtworkDto>? = emptyList(),
    @SerializedName("banner_artwork") val bannerArtwork: List<ArtworkDto>? = emptyList()
)
