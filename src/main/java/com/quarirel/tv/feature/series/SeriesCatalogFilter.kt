/*
 * Filters series catalog items by keyword. matches joins an item's section title, card title,
 * metadata and description, lowercases the text, and checks it for substrings.
 */
package com.quarirel.tv.feature.series

internal enum class SeriesCatalogFilter(val label: String) {
    All("All"),
    Trending("Trending"),
    NewReleases("New Releases"),
    Drama("Drama"),
    Comedy("Comedy"),
    Action("Action"),
    Crime("Crime"),
    Thriller("Thriller"),
    Documentary("Documentary"),
    Kids("Kids"),
    ;

    fun matches(item: SeriesCatalogItem): Boolean {
        if (this == All) return true
        val text = listOf(item.sectionTitle, item.card.title, item.card.metadata, item.card.description)
            .joinToString(" ")
            .lowercase()
        // The labels of the other filters are searched as substrings, so "Drama" matches "Drama"
        // or "melodrama" in any field.
        return when (this) {
            // "Popular this weekend" matches through "popular".
            Trending -> listOf("trending", "popular", "weekend").any(text::contains)
            NewReleases -> text.contains("new release") || text.contains("latest")
            else -> text.contains(label.lowercase())
        }
    }
}
