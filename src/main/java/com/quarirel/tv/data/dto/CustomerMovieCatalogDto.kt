/*
 * Holds one page of catalog items plus optional paging metadata.
 */
package com.quarirel.tv.data.dto

data class CustomerMovieCatalogDto(
    val items: List<HomeItemDto> = emptyList(),
    val meta: PageMetaDto? = null
)
