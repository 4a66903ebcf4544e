/*
 * Holds a live event details response as Gson reads it, with every field nullable so missing keys
 * leave null and no single key is required. Schedule, artwork, classification, playback and
 * monetization stay raw JsonElement trees, so their shape is not fixed here. The nested event and
 * details, and the related lists, reuse LiveEventDto.
 */
package com.quarirel.tv.data.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call.
 * Where a field lists alternate keys and the JSON has more than one, Gson keeps the value read
 * last: with both viewers and viewer_count present, the later one wins.
 */
data class LiveEventDetailsDto(
    val id: String? = null,
    @SerializedName("public_id") val publicId: String? = null,
    val title: String? = null,
    val slug: String? = null,
    val tagline: String? = null,
    val synopsis: String? = null,
    @SerializedName(value = "short_description", alternate = ["description"])
    val shortDescription: String? = null,
    val status: String? = null,
    val schedule: JsonElement? = null,
    val artwork: JsonElement? = null,
    val classification: JsonElement? = null,
    val playback: JsonElement? = null,
    @SerializedName("tv_card_url") val tvCardUrl: String? = null,
    @SerializedName("poster_url") val posterUrl: String? = null,
    @SerializedName("card_url") val cardUrl: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("tv_banner_url") val tvBannerUrl: String? = null,
    @SerializedName("backdrop_url") val backdropUrl: String? = null,
    @SerializedName("banner_url") val bannerUrl: String? = null,
    @SerializedName(value = "tv_card_artwork", alternate = ["tv_card"])
    val tvCardArtwork: JsonElement? = null,
    @SerializedName("tv_banner_artwork") val tvBannerArtwork: JsonElement? = null,
    @SerializedName("card_artwork") val cardArtwork: JsonElement? = null,
    @SerializedName("banner_artwork") val bannerArtwork: JsonElement? = null,
    val event: LiveEventDto? = null,
    val details: LiveEventDto? = null,
    val related: List<LiveEventDto>? = null,
    @SerializedName("related_live_streams") val relatedLiveStreams: List<LiveEventDto>? = null,
    val recommended: List<LiveEventDto>? = null,
    val qualities: List<JsonElement>? = null,
    @SerializedName("available_qualities") val availableQualities: List<JsonElement>? = null,
    val monetization: JsonElement? = null,
    @SerializedName(value = "viewer_count", alternate = ["viewers", "current_viewers", "concurrent_viewers"])
    val viewerCount: Int? = null
)
