/*
 * One movie summary with a placeholder image plus nullable poster and backdrop URLs.
 */
package com.quarirel.tv.domain.model

data class MovieItem(
    val id: String,
    val title: String,
    val metadata: String,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?,
)
