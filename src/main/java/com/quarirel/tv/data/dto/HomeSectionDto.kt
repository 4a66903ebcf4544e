/*
 * Models one home section: an id, a title and its list of items.
 */
package com.quarirel.tv.data.dto

data class HomeSectionDto(
    val id: String,
    val title: String,
    val items: List<HomeItemDto> = emptyList(),
)
