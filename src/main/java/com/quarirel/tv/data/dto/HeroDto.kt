/*
 * Wraps a list of home items, empty when none are given.
 */
package com.quarirel.tv.data.dto

data class HeroDto(
    val items: List<HomeItemDto> = emptyList()
)
