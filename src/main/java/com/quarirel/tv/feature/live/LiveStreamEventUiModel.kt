/*
 * Holds one live event's display-ready text, image URLs, placeholder, watch and purchase flags and
 * info rows. It also holds related events of the same type, which default to an empty list.
 */
package com.quarirel.tv.feature.live

import com.quarirel.tv.domain.model.PlaceholderImage

data class LiveStreamEventUiModel(
    val id: String,
    val title: String,
    val synopsis: String,
    val status: String,
    val statusLabel: String,
    val metadata: String,
    val schedule: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val tvBannerUrl: String?,
    val placeholder: PlaceholderImage,
    val badges: List<String>,
    val canWatch: Boolean,
    val requiresPurchase: Boolean,
    val purchaseOptionsAvailable: Boolean,
    val info: List<LiveStreamInfoUiModel>,
    val related: List<LiveStreamEventUiModel> = emptyList(),
)
