/*
 * Filter categories for My List items, each with a display label and a matches check that compares
 * an item's source with the category.
 */
package com.quarirel.tv.feature.mylist

enum class MyListCategory(val label: String) {
    All("All"),
    ContinueWatching("Continue Watching"),
    Favorites("Favorites"),
    Purchased("Purchased"),
    SavedMovies("Saved Movies"),
    SavedSeries("Saved Series"),
    RecentlyWatched("Recently Watched");

    /**
     * All accepts every item, and each other category keeps only items with its one MyListSource
     * value, so an item shows under All and at most one other category.
     */
    fun matches(item: MyListItemUiModel): Boolean = when (this) {
        All -> true
        ContinueWatching -> item.source == MyListSource.ContinueWatching
        Favorites -> item.source == MyListSource.Favorite
        Purchased -> item.source == MyListSource.Purchased
        SavedMovies -> item.source == MyListSource.SavedMovie
        SavedSeries -> item.source == MyListSource.SavedSeries
        RecentlyWatched -> item.source == MyListSource.RecentlyWatched
    }
}
