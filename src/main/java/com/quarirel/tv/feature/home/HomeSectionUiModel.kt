/*
 * Holds one titled home row, identified by id, with its ordered content cards.
 */
package com.quarirel.tv.feature.home

data class HomeSectionUiModel(
    val id: String,
    val title: String,
    val items: List<ContentCardUiModel>
)
