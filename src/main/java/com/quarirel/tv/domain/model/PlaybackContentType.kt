/*
 * Ties each playback content kind to the string used for it in a route.
 */
package com.quarirel.tv.domain.model

enum class PlaybackContentType(val routeValue: String) {
    Movie("movie"),
    Episode("episode"),
    LiveEvent("live_event");

    companion object {
        /**
         * Looks for an exact, case-sensitive routeValue match; any other string, such as "Episode"
         * or "series", falls back to Movie instead of failing.
         */
        fun fromRoute(value: String): PlaybackContentType =
            entries.firstOrNull { it.routeValue == value } ?: Movie
    }
}
