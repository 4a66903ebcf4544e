/*
 * Declares six constants; their declaration order fixes each ordinal.
 */
package com.quarirel.tv.feature.mylist

enum class MyListSource {
    ContinueWatching,
    Favorite,
    Purchased,
    SavedMovie,
    SavedSeries,
    RecentlyWatched
}
