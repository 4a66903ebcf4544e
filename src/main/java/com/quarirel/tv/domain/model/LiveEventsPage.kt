/*
 * Holds one page of live events as a value type, split into separate lists, with category names
 * and paging counters.
 */
package com.quarirel.tv.domain.model

/**
 * hero is nullable, so a page may carry no lead item.
 */
data class LiveEventsPage(
    val hero: LiveEventItem?,
    val allEvents: List<LiveEventItem>,
    val featured: List<LiveEventItem>,
    val liveNow: List<LiveEventItem>,
    val upcoming: List<LiveEventItem>,
    val recentlyEnded: List<LiveEventItem>,
    val replays: List<LiveEventItem>,
    val recommended: List<LiveEventItem>,
    val categories: List<String>,
    val page: Int,
    val totalPages: Int,
)
