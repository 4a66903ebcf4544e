/*
 * Pairs a content card with its section title, which the filter also searches.
 */
package com.quarirel.tv.feature.series

import com.quarirel.tv.feature.home.ContentCardUiModel

internal data class SeriesCatalogItem(
    val card: ContentCardUiModel,
    val sectionTitle: String,
)
