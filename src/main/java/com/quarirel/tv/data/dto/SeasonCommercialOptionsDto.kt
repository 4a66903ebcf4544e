/*
 * Gson-mapped commercial offers for one season, split into general, purchase and rental lists of
 * CommercialOptionDto.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class SeasonCommercialOptionsDto(
    @SerializedName("season_id")
    val seasonId: String? = null,
    @SerializedName("season_number")
    val seasonNumber: Int? = null,
    val title: String? = null,
    val options: List<CommercialOptionDto>? = emptyList(),
    @SerializedName("purchase_options")
    val purchaseOptions: List<CommercialOptionDto>? = emptyList(),
    @SerializedName("rental_options")
    val rentalOptions: List<CommercialOptionDto>? = emptyList()
)
