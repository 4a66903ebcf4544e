/*
 * Holds three non-null lists of commercial options for one episode, whose id, numbers and title
 * may each be null.
 */
package com.quarirel.tv.domain.model

data class EpisodeCommercialOptions(
    val episodeId: String?,
    val episodeNumber: Int?,
    val seasonNumber: Int?,
    val title: String?,
    val options: List<CommercialOption>,
    val purchaseOptions: List<CommercialOption>,
    val rentalOptions: List<CommercialOption>
)
