/*
 * Holds the display data for one My List entry, including the source that category filtering
 * reads.
 */
package com.quarirel.tv.feature.mylist

import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.feature.home.ContentDestination

data class MyListItemUiModel(
    val id: String,
    val contentId: String,
    val destination: ContentDestination,
    val title: String,
    val metadata: String,
    val posterUrl: String?,
    val placeholder: PlaceholderImage,
    val progressPercent: Int?,
    val isPurchased: Boolean,
    val isFavorite: Boolean,
    val source: MyListSource,
) {
    /**
     * Computed once from destination at construction, and the when must stay exhaustive, so a new
     * destination value needs a label before this compiles.
     */
    val typeLabel: String = when (destination) {
        ContentDestination.Movie -> "Movie"
        ContentDestination.Series -> "Series"
    }
}
