/*
 * Holds one live event's text, artwork URLs, metadata lists, access flags and purchase options as
 * an immutable value.
 */
package com.quarirel.tv.domain.model

data class LiveEventItem(
    val id: String,
    val title: String,
    val synopsis: String,
    val status: String,
    val schedule: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val tvBannerUrl: String?,
    val genres: List<String>,
    val languages: List<String>,
    val countries: List<String>,
    val categories: List<String>,
    val tags: List<String>,
    val qualities: List<String>,
    val viewerCount: Int?,
    val canWatch: Boolean?,
    val requiresPurchase: Boolean,
    val purchaseOptions: List<LiveEventPurchaseOption>,
) {
    /**
     * Set once at construction: the first non-null of banner, backdrop and poster, so a null
     * banner with a backdrop set yields the backdrop.
     */
    val primaryBackdropUrl: String? =
        tvBannerUrl
            ?: backdropUrl
            ?: posterUrl
}
