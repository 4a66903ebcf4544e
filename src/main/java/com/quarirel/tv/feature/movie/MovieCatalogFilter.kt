/*
 * Catalog filter chips, each deciding by keyword search whether a movie item belongs under it.
 */
package com.quarirel.tv.feature.movie

internal enum class MovieCatalogFilter(val label: String) {
    All("All"),
    Trending("Trending"),
    NewReleases("New Releases"),
    Action("Action"),
    Comedy("Comedy"),
    Drama("Drama"),
    Horror("Horror"),
    SciFi("Sci-Fi"),
    Animation("Animation"),
    Kids("Kids");

    fun matches(item: MovieCatalogItem): Boolean {
        if (this == All) {
            return true
        }

        // The item's four text fields are joined with spaces and lowercased, so matching ignores
        // case and can hit any field.
        val searchableText = listOf(item.sectionTitle, item.card.title, item.card.metadata, item.card.description)
            .joinToString(separator = " ")
            .lowercase()

        // Three filters use their own keywords; the rest search for their label, so metadata
        // "Action · 2h" matches Action through "action".
        return when (this) {
            Trending -> listOf("trending", "popular", "weekend").any(searchableText::contains)
            NewReleases -> searchableText.contains("new release") || searchableText.contains("latest")
            SciFi -> searchableText.contains("sci-fi") || searchableText.contains("science fiction")
            else -> searchableText.contains(label.lowercase())
        }
    }
}
