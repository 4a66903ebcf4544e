/*
 * Combines optional hero and continue-watching blocks with a list of home sections.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class HomeDto(
    val hero: HeroDto?,
    @SerializedName("continue_watching") val continueWatching: ContinueWatchingSectionDto?,
    val sections: List<HomeSectionDto> = emptyList()
)
