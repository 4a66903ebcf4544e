/*
 * Holds one live event as decoded by Gson from a JSON payload, with every field nullable so that
 * absent keys stay null. Identifiers, times and URLs are kept as raw strings, and nested blocks
 * such as schedule, artwork, playback and monetization are kept as untyped JSON trees. Later code
 * can read them in whatever shape they arrive.
 */
package com.quarirel.tv.data.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Each parameter has a default, so Kotlin emits a no-argument constructor that Gson can call, and
 * a key missing from the JSON leaves that property null. Where an annotation lists alternate
 * names, Gson fills the property from any of them. If several appear in one object, the one read
 * last wins; for example, a payload with both "viewers": 5 and then "current_viewers": 8 yields a
 * viewerCount of 8.
 */
data class LiveEventDto(
    val id: String? = null,
    val uuid: String? = null,
    @SerializedName("event_id") val eventId: String? = null,
    @SerializedName("live_event_id") val liveEventId: String? = null,
    @SerializedName("public_id") val publicId: String? = null,
    val slug: String? = null,
    val title: String? = null,
    @SerializedName(value = "short_description", alternate = ["description"])
    val shortDescription: String? = null,
    val synopsis: String? = null,
    val status: String? = null,
    val lifecycle: String? = null,
    val publication: String? = null,
    val approval: String? = null,
    val schedule: JsonElement? = null,
    val window: JsonElement? = null,
    val artwork: JsonElement? = null,
    @SerializedName("card_artwork") val cardArtwork: JsonElement? = null,
    @SerializedName("banner_artwork") val bannerArtwork: JsonElement? = null,
    @SerializedName(value = "tv_card_artwork", alternate = ["tv_card"])
    val tvCardArtwork: JsonElement? = null,
    @SerializedName("tv_banner_artwork") val tvBannerArtwork: JsonElement? = null,
    @SerializedName("tv_card_url") val tvCardUrl: String? = null,
    @SerializedName("card_url") val cardUrl: String? = null,
    @SerializedName("poster_url") val posterUrl: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("banner_url") val bannerUrl: String? = null,
    @SerializedName("backdrop_url") val backdropUrl: String? = null,
    @SerializedName("tv_banner_url") val tvBannerUrl: String? = null,
    @SerializedName("scheduled_start") val scheduledStart: String? = null,
    @SerializedName("scheduled_end") val scheduledEnd: String? = null,
    @SerializedName("expected_end") val expectedEnd: String? = null,
    @SerializedName("actual_start") val actualStart: String? = null,
    @SerializedName("actual_end") val actualEnd: String? = null,
    @SerializedName("starts_at") val startsAt: String? = null,
    @SerializedName("ends_at") val endsAt: String? = null,
    val genres: List<LookupDto>? = null,
    val languages: List<LookupDto>? = null,
    @SerializedName("content_languages") val contentLanguages: List<LookupDto>? = null,
    val countries: List<LookupDto>? = null,
    @SerializedName("countries_of_origin") val countriesOfOrigin: List<LookupDto>? = null,
    val categories: List<JsonElement>? = null,
    val tags: List<String>? = null,
    val classification: JsonElement? = null,
    val monetization: JsonElement? = null,
    val playback: JsonElement? = null,
    @SerializedName("playback_summary") val playbackSummary: JsonElement? = null,
    @SerializedName("available_qualities") val availableQualities: List<JsonElement>? = null,
    @SerializedName(value = "viewer_count", alternate = ["viewers", "current_viewers", "concurrent_viewers"])
    val viewerCount: Int? = null
)
