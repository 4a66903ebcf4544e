/*
 * Groups the purchase options offered for one movie with an optional rental duration, given as a
 * separate value and unit.
 */
package com.quarirel.tv.domain.model

data class MoviePpvOptions(
    val movieId: String?,
    val rentalDurationValue: Int?,
    val rentalDurationUnit: String?,
    val options: List<MoviePpvPurchaseOption>
)
