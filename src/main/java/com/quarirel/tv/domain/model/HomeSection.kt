/*
 * Pairs a section's id and title with its ordered list of items.
 */
package com.quarirel.tv.domain.model

data class HomeSection(
    val id: String,
    val title: String,
    val items: List<HomeSectionItem>
)
