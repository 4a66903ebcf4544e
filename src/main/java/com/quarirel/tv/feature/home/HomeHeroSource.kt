/*
 * Picks whether the hero shows the featured card or a focused card, and gives each case its own
 * label.
 */
package com.quarirel.tv.feature.home

internal sealed interface HomeHeroSource {
    val eyebrow: String
        get() = when (this) {
            Featured -> "FEATURED"
            is FocusedContent -> "NOW FOCUSED"
        }

    /**
     * FocusedContent ignores the card passed in and returns its own item.
     */
    fun resolve(featuredHero: ContentCardUiModel): ContentCardUiModel = when (this) {
        Featured -> featuredHero
        is FocusedContent -> item
    }

    data object Featured : HomeHeroSource

    data class FocusedContent(
        val item: ContentCardUiModel,
    ) : HomeHeroSource
}
