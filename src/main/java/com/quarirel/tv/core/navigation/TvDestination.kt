/*
 * Defines every screen of the TV app as a singleton with a route string and a display title,
 * gathered in one sealed hierarchy so a when over destinations can be exhaustive. Screens that
 * need data carry a route template with brace placeholders, a constant naming each placeholder,
 * and a createRoute function that fills the template with concrete values. The placeholder text,
 * its constant and the string createRoute builds must stay in step when any of them changes.
 */
package com.quarirel.tv.core.navigation

import android.net.Uri

/**
 * route is either a fixed path or a template with placeholders; title is the human-readable label.
 */
sealed class TvDestination(
    val route: String,
    val title: String
) {
    data object Splash : TvDestination(route = "splash", title = "Splash")

    data object Login : TvDestination(route = "login", title = "Login")

    data object Home : TvDestination(route = "home", title = "Home")

    data object Search : TvDestination(route = "search", title = "Search")

    data object ContinueWatching : TvDestination(
        route = "continue-watching",
        title = "Continue Watching"
    )

    data object LiveTv : TvDestination(route = "live-tv", title = "Live Stream")

    data object LiveStreamDetails : TvDestination(
        route = "live-stream-details/{eventId}",
        title = "Live Stream Details"
    ) {
        /**
         * Must equal the placeholder name inside route exactly.
         */
        const val EventIdArg: String = "eventId"

        /**
         * Uri.encode percent-encodes the id so characters like a slash or space stay inside one
         * path segment; for example "a b" becomes live-stream-details/a%20b.
         */
        fun createRoute(eventId: String): String = "live-stream-details/${Uri.encode(eventId)}"
    }

    data object Movies : TvDestination(route = "movies", title = "Movies")

    data object Series : TvDestination(route = "series", title = "Series")

    data object MovieDetails : TvDestination(
        route = "movie-details/{movieId}",
        title = "Movie Details"
    ) {
        const val MovieIdArg: String = "movieId"

        fun createRoute(movieId: String): String = "movie-details/${Uri.encode(movieId)}"
    }

    data object MyList : TvDestination(route = "my-list", title = "My List")

    data object Purchases : TvDestination(route = "purchases", title = "Purchases")

    data object Profile : TvDestination(route = "profile", title = "Profile")

    data object Settings : TvDestination(route = "settings", title = "Settings")

    /**
     * Shares the settings/ prefix with Settings, but its extra cms/{slug} segments keep the two
     * routes distinct.
     */
    data object CmsPage : TvDestination(
        route = "settings/cms/{slug}",
        title = "Information"
    ) {
        const val SlugArg: String = "slug"

        fun createRoute(slug: String): String =
            "settings/cms/${Uri.encode(slug)}"
    }

    data object SeriesDetails : TvDestination(
        route = "series-details/{seriesId}",
        title = "Series Details"
    ) {
        const val SeriesIdArg: String = "seriesId"

        fun createRoute(seriesId: String): String = "series-details/${Uri.encode(seriesId)}"
    }

    data object PlaceholderDetails : TvDestination(
        route = "placeholder-details",
        title = "Details"
    )

    /**
     * contentType and contentId are path segments, and the remaining five arguments are query
     * parameters.
     */
    data object Player : TvDestination(
        route = "player/{contentType}/{contentId}?startPositionSeconds={startPositionSeconds}&title={title}&subtitle={subtitle}&posterUrl={posterUrl}&backdropUrl={backdropUrl}",
        title = "Player"
    ) {
        const val ContentTypeArg: String = "contentType"
        const val ContentIdArg: String = "contentId"
        const val StartPositionSecondsArg: String = "startPositionSeconds"
        const val TitleArg: String = "title"
        const val SubtitleArg: String = "subtitle"
        const val PosterUrlArg: String = "posterUrl"
        const val BackdropUrlArg: String = "backdropUrl"

        /**
         * Every query parameter is always written, with null presentation fields sent as empty
         * strings; for example createRoute("movie", "a/b") gives
         * player/movie/a%2Fb?startPositionSeconds=0&title=&subtitle=&posterUrl=&backdropUrl=.
         * startPositionSeconds is not encoded because an Int prints only digits and a possible
         * minus sign.
         */
        fun createRoute(
            contentType: String,
            contentId: String,
            startPositionSeconds: Int = 0,
            presentation: PlayerPresentationArgs = PlayerPresentationArgs()
        ): String =
            "player/${Uri.encode(contentType)}/${Uri.encode(contentId)}" +
                "?$StartPositionSecondsArg=$startPositionSeconds" +
                "&$TitleArg=${Uri.encode(presentation.title.orEmpty())}" +
                "&$SubtitleArg=${Uri.encode(presentation.subtitle.orEmpty())}" +
                "&$PosterUrlArg=${Uri.encode(presentation.posterUrl.orEmpty())}" +
                "&$BackdropUrlArg=${Uri.encode(presentation.backdropUrl.orEmpty())}"
    }
}
