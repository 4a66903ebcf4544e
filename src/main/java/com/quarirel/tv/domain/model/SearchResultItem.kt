/*
 * Immutable search hit holding id, title, year, kind, placeholder image and optional artwork URLs.
 */
package com.quarirel.tv.domain.model

data class SearchResultItem(
    val id: String,
    val title: String,
    val year: String,
    val type: SearchResultType,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?,
)
