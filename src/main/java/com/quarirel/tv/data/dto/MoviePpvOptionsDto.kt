/*
 * Holds a movie's pay-per-view offer read via Gson: a nullable rental length, split into a value
 * and a unit, plus its purchase options.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class MoviePpvOptionsDto(
    @SerializedName("movie_id") val movieId: String?,
    @SerializedName("rental_duration_value") val rentalDurationValue: Int?,
    @SerializedName("rental_duration_unit") val rentalDurationUnit: String?,
    val options: List<MoviePpvPurchaseOptionDto> = emptyList(),
)
