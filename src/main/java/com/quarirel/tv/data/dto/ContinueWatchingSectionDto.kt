/*
 * Holds an optional section title and its continue-watching pairs; items defaults to an empty list
 * when the constructor omits it.
 */
package com.quarirel.tv.data.dto

data class ContinueWatchingSectionDto(
    val title: String?,
    val items: List<ContinueWatchingHomeItemDto> = emptyList()
)
