/*
 * Models a live-events response for Gson, accepting event lists under several alternative keys and
 * section names, keeping hero and categories as raw JSON, and reading paging from either
 * pagination or meta.
 */
package com.quarirel.tv.data.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable with a null default, so any key absent from the JSON stays null.
 */
data class LiveEventsDto(
    val hero: JsonElement? = null,
    val events: List<LiveEventDto>? = null,
    val items: List<LiveEventDto>? = null,
    val results: List<LiveEventDto>? = null,
    @SerializedName("live_events") val liveEvents: List<LiveEventDto>? = null,
    @SerializedName("data") val dataItems: List<LiveEventDto>? = null,
    val featured: List<LiveEventDto>? = null,
    @SerializedName("live_now") val liveNow: List<LiveEventDto>? = null,
    val upcoming: List<LiveEventDto>? = null,
    @SerializedName("recently_ended") val recentlyEnded: List<LiveEventDto>? = null,
    val replays: List<LiveEventDto>? = null,
    val recommended: List<LiveEventDto>? = null,
    val categories: List<JsonElement>? = null,
    val pagination: LiveEventsPageDto? = null,
    val meta: LiveEventsPageDto? = null,
)
