/*
 * Holds one search result's display fields and builds a metadata line from its year and type
 * label.
 */
package com.quarirel.tv.feature.search

import com.quarirel.tv.domain.model.PlaceholderImage

data class SearchResultUiModel(
    val id: String,
    val title: String,
    val year: String,
    val type: SearchResultTypeUiModel,
    val image: PlaceholderImage,
    val posterUrl: String?,
    val backdropUrl: String?,
) {
    /**
     * Computed once at construction and, being outside the constructor, excluded from equals and
     * copy; e.g. "2019  |  Movie".
     */
    val metadata: String = "$year  |  ${type.label}"
}
