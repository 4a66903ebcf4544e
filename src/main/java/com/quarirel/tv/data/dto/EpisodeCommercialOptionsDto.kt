/*
 * Describes the commercial offers for one episode, keeping general, purchase and rental options in
 * separate lists alongside the episode's identifying fields.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class EpisodeCommercialOptionsDto(
    @SerializedName("episode_id") val episodeId: String? = null,
    @SerializedName("episode_number") val episodeNumber: Int? = null,
    @SerializedName("season_number") val seasonNumber: Int? = null,
    val title: String? = null,
    val options: List<CommercialOptionDto>? = emptyList(),
    @SerializedName("purchase_options") val purchaseOptions: List<CommercialOptionDto>? = emptyList(),
    @SerializedName("rental_options") val rentalOptions: List<CommercialOptionDto>? = emptyList()
)
