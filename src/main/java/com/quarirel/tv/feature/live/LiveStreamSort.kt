/*
 * Lists sort options for live streams, each with its display label.
 */
package com.quarirel.tv.feature.live

enum class LiveStreamSort(val label: String) {
    RecentlyAdded("Recently Added"),
    LiveFirst("Live First"),
    Upcoming("Upcoming"),
    Alphabetical("A-Z")
}
