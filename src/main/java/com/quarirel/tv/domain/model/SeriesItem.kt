/*
 * One series entry: text, a placeholder image and optional poster and backdrop links.
 */
package com.quarirel.tv.domain.model

data class SeriesItem(
    val id: String,
    val title: String,
    val metadata: String,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?,
)
