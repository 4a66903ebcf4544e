package com.quarirel.tv.data.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Gson reads each field from its main key or any alternate name; if one payload holds several, the
 * last one parsed wins. The banner, tv banner and landscape JsonElement fields accept either a
 * string or an object. Every field has a default, so Gson builds it through the no-arg constructor
 * and a missing content type reads as "movie".
 */
data class HomeItemDto(
    @SerializedName(value = "content_type", alternate = ["contentType", "type"]) val contentType: String = "movie",
    val id: String = "",
    val slug: String? = null,
    val title: String = "",
    @SerializedName("short_description") val shortDescription: String? = null,
    @SerializedName("production_year") val productionYear: Int? = null,
    @SerializedName("runtime_minutes") val runtimeMinutes: Int? = null,
    @SerializedName("poster_url") val posterUrl: String? = null,
    @SerializedName("backdrop_url") val backdropUrl: String? = null,
    @SerializedName(value = "tv_banner_url", alternate = ["tvBannerUrl"]) val tvBannerUrl: String? = null,
    @SerializedName(value = "tv_banner", alternate = ["tvBanner"]) val tvBanner: JsonElement? = null,
    @SerializedName(value = "banner_url", alternate = ["bannerUrl"]) val bannerUrl: String? = null,
    val banner: JsonElement? = null,
    @SerializedName(value = "landscape_url", alternate = ["landscapeUrl"]) val landscapeUrl: String? = null,
    val landscape: JsonElement? = null,
    val genres: List<LookupDto>? = null,
    val artwork: ArtworkDto? = null,
)
