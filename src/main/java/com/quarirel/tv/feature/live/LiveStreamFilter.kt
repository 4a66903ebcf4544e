/*
 * Decides which live stream events a filter keeps: the fixed filters test the event's status text,
 * while Category searches metadata and synopsis.
 */
package com.quarirel.tv.feature.live

sealed class LiveStreamFilter(val label: String) {
    data object All : LiveStreamFilter("All")
    data object Live : LiveStreamFilter("Live")
    data object Upcoming : LiveStreamFilter("Upcoming")
    data object Replays : LiveStreamFilter("Replays")
    /**
     * The category text doubles as the label.
     */
    data class Category(val category: String) : LiveStreamFilter(category)

    fun matches(event: LiveStreamEventUiModel): Boolean {
        return when (this) {
            All -> true
            // Exact case-insensitive match, so a status like "Live now" fails here, unlike the
            // substring checks below.
            Live -> event.status.equals("live", ignoreCase = true)
            Upcoming -> event.status.contains("upcoming", ignoreCase = true) || event.status.contains("scheduled", ignoreCase = true)
            Replays -> event.status.contains("replay", ignoreCase = true) || event.status.contains("ended", ignoreCase = true)
            is Category -> event.metadata.contains(category, ignoreCase = true) || event.synopsis.contains(category, ignoreCase = true)
        }
    }
}
