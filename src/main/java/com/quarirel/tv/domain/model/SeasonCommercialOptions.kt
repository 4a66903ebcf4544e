/*
 * Holds one season's commercial options in three lists; season id, number and title may be null.
 */
package com.quarirel.tv.domain.model

data class SeasonCommercialOptions(
    val seasonId: String?,
    val seasonNumber: Int?,
    val title: String?,
    val options: List<CommercialOption>,
    val purchaseOptions: List<CommercialOption>,
    val rentalOptions: List<CommercialOption>,
)
