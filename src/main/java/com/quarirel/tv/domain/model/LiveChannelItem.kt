/*
 * Immutable data record for a channel entry: its id, display text, placeholder image and optional
 * artwork URLs.
 */
package com.quarirel.tv.domain.model

data class LiveChannelItem(
    val id: String,
    val title: String,
    val metadata: String,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?
)
