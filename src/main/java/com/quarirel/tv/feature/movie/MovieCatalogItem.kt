/*
 * Pairs a content card with the title of the section that holds it.
 */
package com.quarirel.tv.feature.movie

import com.quarirel.tv.feature.home.ContentCardUiModel

internal data class MovieCatalogItem(
    val card: ContentCardUiModel,
    val sectionTitle: String,
)
